/*
 * Wraps PermissionBuilder with its own setter names and a three-method listener, and each setter
 * returns PermissionRequest so a call chain keeps this type.
 */
package cn.braroren.quicklibrary.permission;

import android.app.Activity;

/**
 * PermissionBuilder under other names: a request that may not be cancelled is a forced one.
 */
public class PermissionRequest extends PermissionBuilder {

    protected PermissionRequest(Activity activity) {
        super(activity);
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Overridden only to narrow the return type; the permissions are stored exactly as in
     * PermissionBuilder.
     */
    @Override
    public PermissionRequest permissions(String... permissions) {
        super.permissions(permissions);
        return this;
    }

    /**
     * This writes the same flag as setForce, so whichever of the two is called last decides.
     */
    public PermissionRequest setCancelable(boolean cancelable) {
        setForce(!cancelable);
        return this;
    }

    public PermissionRequest setRationaleText(String rationale) {
        setRationale(rationale);
        return this;
    }

    public PermissionRequest setSettingsText(String settingTitle) {
        setSettingTitle(settingTitle);
        return this;
    }

    /**
     * Replaces any earlier callback. The tag passed on is the builder itself, and reqCode is its
     * request code.
     */
    public PermissionRequest setListener(final PermissionCallbacks.Listener listener) {
        setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void doExecuteSuccess(Object tag, int reqCode) {
                listener.onGranted(tag, reqCode);
            }

            @Override
            public void doExecuteFail(Object tag, int reqCode) {
                listener.onDenied(tag, reqCode);
            }

            @Override
            public void doExecuteFailAsNeverAskAgain(Object tag, int reqCode) {
                listener.onPermanentlyDenied(tag, reqCode);
            }
        });
        return this;
    }
}
