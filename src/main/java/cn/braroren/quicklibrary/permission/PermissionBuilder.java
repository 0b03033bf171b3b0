/*
 * Asks the system only for the permissions not yet held, then turns its answer into one of three
 * callback outcomes. request registers this builder with PermissionHelper under its request code
 * before calling ActivityCompat.requestPermissions, and PermissionHelper later hands the result to
 * onResult. In forced mode, onResult opens a dialog instead of failing. The rationale dialog's OK
 * button calls request again, so the cycle repeats until the user grants or cancels. setCallback
 * must come before request, because request and onResult both call the callback without a null
 * check.
 */
package cn.braroren.quicklibrary.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to the callback, with the builder as tag.
 * Permissions already granted succeed at once. When force is set, a denial shows the rationale
 * and asks again, and a permanent denial offers the app's settings page.
 */
public class PermissionBuilder {

    /**
     * Shared by every builder in the process, and each constructor takes the next value: the first
     * builder gets 0x100, the second 0x101.
     */
    private static int nextRequestCode = 0x100;

    private final Activity activity;
    private final int requestCode;
    /**
     * Starts empty, so request with no permissions set finds nothing denied and reports success at
     * once.
     */
    private String[] permissions = new String[0];
    private boolean force;
    private String rationale;
    private String settingTitle;
    private PermissionHelper.PermissionCallback callback;

    protected PermissionBuilder(Activity activity) {
        this.activity = activity;
        // The mask keeps the code within 0..0xFFFF, so a counter value of 0x10000 becomes 0.
        this.requestCode = nextRequestCode++ & 0xFFFF;
    }

    public static PermissionBuilder with(Activity activity) {
        return new PermissionBuilder(activity);
    }

    public PermissionBuilder permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionBuilder setForce(boolean force) {
        this.force = force;
        return this;
    }

    public PermissionBuilder setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionBuilder setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
        return this;
    }

    public PermissionBuilder setCallback(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are asked for: with CAMERA granted and RECORD_AUDIO
            // missing, the system is asked only for RECORD_AUDIO.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Nothing is registered with PermissionHelper on this path, so onResult never runs for
            // it.
            callback.doExecuteSuccess(this, requestCode);
            return;
        }
        // Registered before asking, so that PermissionHelper can find this builder by code when
        // the result arrives.
        PermissionHelper.addPending(requestCode, this);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    void onResult(String[] permissions, int[] grantResults) {
        // An empty result array counts as not granted, and since the loop then never sets
        // neverAskAgain, it takes the plain-denial branch.
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // A denied permission whose rationale check returns false is taken as permanently
                // denied, and one such permission among several is enough to pick the settings
                // branch.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (granted) {
            callback.doExecuteSuccess(this, requestCode);
        } else if (neverAskAgain) {
            if (force) {
                showSettingsDialog();
            } else {
                callback.doExecuteFailAsNeverAskAgain(this, requestCode);
            }
        } else {
            if (force) {
                showRationaleDialog();
            } else {
                callback.doExecuteFail(this, requestCode);
            }
        }
    }

    private void showRationaleDialog() {
        // The dialog can't be cancelled, so the user must press a button, and exactly one of retry
        // or failure follows.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry checks the grants again and registers again under the same
                        // request code, which is fixed for each builder.
                        request();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.doExecuteFail(PermissionBuilder.this, requestCode);
                    }
                })
                .show();
    }

    private void showSettingsDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(settingTitle)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // Reported right after settings opens, before the user comes back, so a
                        // grant made there is not seen by this builder.
                        callback.doExecuteFailAsNeverAskAgain(PermissionBuilder.this, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.doExecuteFailAsNeverAskAgain(PermissionBuilder.this, requestCode);
                    }
                })
                .show();
    }
}
