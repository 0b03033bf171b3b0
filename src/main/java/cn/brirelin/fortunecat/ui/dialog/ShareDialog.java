/*
 * Builds a bottom sheet with QQ and WeChat entries whose taps go to a ShareListener.
 * showShareDialog is the usual entry point: it creates the dialog, sets the listener and the
 * cancelable flag, then shows it. Because onClick reads the listener field at tap time, setting it
 * after show() also works.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.brirelin.fortunecat.R;

import lib.util.rapid.ScreenUtils;

/**
 * 分享弹窗
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    /**
     * May stay null; onClick checks it before each call.
     */
    private ShareListener actionListener;

    public ShareDialog(Context context) {
        super(context, R.style.dialog_20);

        setContentView(R.layout.dialog_share);
        setCancelable(true);
        // A false cancelable passed to showShareDialog overrides this, since Dialog ignores
        // outside touches while not cancelable.
        setCanceledOnTouchOutside(true);
        initView(context);
    }

    private void initView(Context context) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Docked to the bottom at 95% of the screen width, with the height wrapping the content.
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a 720 px wide screen gives 720 × 0.95 = 684 px, and a 1080 px screen gives
        // 1026 px; the int cast drops any fraction.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.95);
        getWindow().setAttributes(params);

        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each app's icon and label act the same. The listener runs first, and the dialog closes
        // even when no listener is set.
        switch (v.getId()) {
            case R.id.iv_qq:
            case R.id.tv_qq:
                if (actionListener != null) {
                    actionListener.onQqClick();
                }
                dismiss();
                break;
            case R.id.iv_wechat:
            case R.id.tv_wechat:
                if (actionListener != null) {
                    actionListener.onWechatClick();
                }
                dismiss();
                break;
        }
    }

    public void setActionListener(ShareListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ShareListener {
        void onQqClick();

        void onWechatClick();
    }

    public static void showShareDialog(Context context, boolean cancelable, ShareListener shareListener) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setActionListener(shareListener);
        // This runs after the constructor's own setCancelable(true), so the argument decides
        // whether the back key closes the dialog.
        shareDialog.setCancelable(cancelable);
        shareDialog.show();
    }
}
