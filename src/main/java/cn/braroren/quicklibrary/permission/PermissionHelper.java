/*
 * Keeps pending builders in a static map keyed by request code, and hands each system result once
 * to the builder that matches.
 */
package cn.braroren.quicklibrary.permission;

import android.app.Activity;
import android.util.SparseArray;

/**
 * Routes the system's permission result to the PermissionBuilder that asked for it.
 */
public class PermissionHelper {

    private static final SparseArray<PermissionBuilder> pending = new SparseArray<>();

    static void addPending(int requestCode, PermissionBuilder builder) {
        // A second builder with the same code replaces the first, which then never gets its
        // result.
        pending.put(requestCode, builder);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionBuilder builder = pending.get(requestCode);
        if (builder == null) {
            return;
        }
        // Removed before dispatch, so a repeated or unknown code is ignored, and a retry from the
        // rationale dialog registers the same code afresh.
        pending.remove(requestCode);
        builder.onResult(permissions, grantResults);
    }

    public interface PermissionCallback {
        void doExecuteSuccess(Object tag, int reqCode);

        void doExecuteFail(Object tag, int reqCode);

        void doExecuteFailAsNeverAskAgain(Object tag, int reqCode);
    }
}
