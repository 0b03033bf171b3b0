/*
 * Shows a non-empty message as a toast or, from an Activity, as a one-button RewardAdDialog
 * without its play icon.
 */
package questionsanswers.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;

import lib.util.rapid.ToastUtils;

/**
 * Shows the server's error text when a quiz run cannot be started (no attempts left, daily limit).
 */
public class ErrorHelper {

    public static void showError(Context context, String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A dialog needs an Activity context, so any other context falls back to a toast.
        if (!(context instanceof Activity)) {
            ToastUtils.showToast(message);
            return;
        }
        RewardAdDialog dialog = new RewardAdDialog(context, "NORMAL_BOTTOM");
        dialog.setTextsHideCancel(context.getString(R.string.dialog_title_tips), message,
                context.getString(R.string.confirm_known));
        dialog.hidePlayIcon();
        dialog.showDialog();
    }
}
