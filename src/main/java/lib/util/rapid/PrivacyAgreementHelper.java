/*
 * Gates a caller's action behind acceptance of the user agreement and privacy policy, remembering
 * acceptance per businessType in preferences. If the flag is already stored, the callback fires at
 * once; otherwise an agreement dialog opens. Declining leads to an exit confirmation that either
 * quits the app or reopens the agreement dialog, so the two dialogs can alternate any number of
 * times until the user agrees or exits.
 */
package lib.util.rapid;

import android.content.Context;
import android.text.Html;

import cn.lanlelin.quicklibrary.R;

import com.custom.dialog.TitleDialog;
import com.custom.http.ResponseCallback;

/**
 * 软件使用协议和隐私政策协助类
 */
public class PrivacyAgreementHelper {

    /**
     * businessType is both the preference key checked here and the value handed to
     * callback.onSuccess.
     */
    public static void checkAgreement(final Context context, final String businessType, final String userAgreementWebUrl, final String PrivacyWebUrl, final ResponseCallback callback) {
        if (PreferenceUtils.getBoolean(context, businessType)) {
            callback.onSuccess(businessType);
        } else {
            showAgreementDialog(context, businessType, userAgreementWebUrl, PrivacyWebUrl, callback);
        }

    }

    /**
     * 显示协议服务
     */
    private static void showAgreementDialog(final Context context, final String businessType, final String userAgreementWebUrl, final String PrivacyWebUrl, final ResponseCallback callback) {
        final TitleDialog dialog = new TitleDialog(context);
        dialog.setTitleText(context.getString(R.string.agreement_and_privacy));
        // The resource's placeholders must take, in order, the app name, the privacy URL and the
        // user agreement URL; the result is parsed as HTML.
        dialog.setContent(Html.fromHtml(String.format(context.getString(R.string.agreement_and_privacy_content), AppUtils.getAppName(context), PrivacyWebUrl, userAgreementWebUrl)));
        dialog.setCancelText(context.getString(R.string.disagree));
        dialog.setConfirmText(context.getString(R.string.agree));
        dialog.setListener(new TitleDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                // Disagreeing never calls the callback; it moves to the exit confirmation instead.
                showExitDialog(context, businessType, userAgreementWebUrl, PrivacyWebUrl, callback);
            }

            @Override
            public void onConfirm() {
                //包含回调及存储变量的域
                callback.onSuccess(businessType);
                // The flag is stored after the callback runs, so later checkAgreement calls with
                // this businessType skip the dialog.
                PreferenceUtils.putBoolean(context, businessType, true);
            }
        });
        dialog.show();
    }


    /**
     * 显示退出确认弹窗
     */
    private static void showExitDialog(final Context context, final String businessType, final String userAgreementWebUrl, final String PrivacyWebUrl, final ResponseCallback callback) {
        final TitleDialog dialog = new TitleDialog(context);
        dialog.setTitleText(context.getString(R.string.tips));
        dialog.setContent(context.getString(R.string.disagree_exit_confirm));
        dialog.setCancelText(context.getString(R.string.exit_app));
        dialog.setConfirmText(context.getString(R.string.cancel_think));
        dialog.setListener(new TitleDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                // The "exit app" choice is wired to the cancel button, not to confirm.
                ExitApplication.getInstance().exit();
            }

            @Override
            public void onConfirm() {
                // Reopens the agreement dialog with the same arguments, restarting the accept or
                // decline loop.
                showAgreementDialog(context, businessType, userAgreementWebUrl, PrivacyWebUrl, callback);
            }
        });
        dialog.show();
    }
}
