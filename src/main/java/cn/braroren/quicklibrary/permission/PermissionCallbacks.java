/*
 * Three-way listener for a permission outcome; PermissionRequest.setListener forwards each
 * PermissionHelper callback to one of these methods.
 */
package cn.braroren.quicklibrary.permission;

/**
 * Holder of the PermissionRequest listener.
 */
public class PermissionCallbacks {

    public interface Listener {
        void onGranted(Object request, int requestCode);

        void onDenied(Object request, int requestCode);

        void onPermanentlyDenied(Object request, int requestCode);
    }
}
