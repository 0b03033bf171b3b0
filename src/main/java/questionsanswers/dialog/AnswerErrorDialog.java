/*
 * Shows a centred dialog with a content line, two action texts and banner ad containers, sized to
 * 86% of the screen width. show() wires a listener to the two actions, while showTimed() hides the
 * actions and ad views and closes itself after 3 seconds. A banner loaded through loadBanner is
 * resumed on onForeground and destroyed when the dialog stops.
 */
package questionsanswers.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdLoader;
import cn.brirelin.fortunecat.adunion.BannerAdManager;
import cn.brirelin.fortunecat.ui.dialog.ContextDialog;
import com.custom.config.AppConfig;

import lib.util.rapid.ScreenUtils;
import lib.util.rapid.ActivityUtils;

public class AnswerErrorDialog extends ContextDialog implements View.OnClickListener {
    /**
     * May stay null; onClick checks it before each call.
     */
    private AnswerErrorListener callback;
    /**
     * Governs only the yellow action; the next action always dismisses.
     */
    boolean canDismiss = true;
    TextView contentText;
    TextView nextText;
    TextView yellowText;
    FrameLayout expressContainer;
    ViewGroup bannerContainer;
    BannerAdManager banner;

    public AnswerErrorDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_answer_error);
        setCancelable(true);
        initWindow(context);
    }

    private void initWindow(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 窗口的宽度，占比0.86
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.86);
        getWindow().setAttributes(lp);
        contentText = findViewById(R.id.tv_content);
        yellowText = findViewById(R.id.tv_yellow);
        nextText = findViewById(R.id.tv_next);
        expressContainer = findViewById(R.id.express_container);
        bannerContainer = findViewById(R.id.banner_feed_ad_contain);

        yellowText.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    public void setCallback(AnswerErrorListener callback) {
        this.callback = callback;
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    public void setYellowText(CharSequence text) {
        yellowText.setText(text);
    }

    public void setNextText(CharSequence text) {
        nextText.setText(text);
    }

    public static void showTimed(Context context, DialogInterface.OnDismissListener dismissListener) {
        AnswerErrorDialog dialog = new AnswerErrorDialog(context);
        // The timed form has no actions to tap, so the actions and ad areas are hidden.
        dialog.hideAdViews();
        dialog.show();
        // The listener is set after show() but before the delayed dismiss, so it still runs for
        // the timed close or a back-press cancel.
        dialog.setOnDismissListener(dismissListener);
        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when ActivityUtils reports the context destroyed, since the
                // dialog's window goes with it.
                if (ActivityUtils.isDestroyed(context)) {
                    return;
                }
                dialog.dismiss();
            }
        }, 3000);
    }

    public static void show(Context context, AnswerErrorListener listener) {
        AnswerErrorDialog dialog = new AnswerErrorDialog(context);
        dialog.setCallback(listener);
        dialog.show();
    }

    private void hideAdViews() {
        yellowText.setVisibility(View.GONE);
        nextText.setVisibility(View.GONE);
        expressContainer.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
    }

    public void setCanDismiss(boolean canDissmiss) {
        this.canDismiss = canDissmiss;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (this.banner != null) {
            banner.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog destroys any loaded banner, so a banner lives only while the dialog
        // is shown.
        releaseBanner();
    }

    public void releaseBanner() {
        if (this.banner != null) {
            banner.destroy();
        }
    }

    public void loadBanner() {
        banner = new BannerAdManager();
        // Casts the dialog's context to Activity, so the dialog must be built from an Activity
        // before this is called.
        banner.loadBanner((Activity) context
                , expressContainer, bannerContainer, "ANSWER_BOTTOM",
                new BannerAdLoader.BannerCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed(String msg) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if (callback != null) {
                    callback.onNextClick();
                }
                dismiss();
                break;
            case R.id.tv_yellow:
                if (callback != null) {
                    callback.onYellowClick();
                }
                // With canDismiss false, the yellow action notifies the listener but leaves the
                // dialog open.
                if (canDismiss) {
                    dismiss();
                }
                break;
        }
    }

    public interface AnswerErrorListener {
        void onYellowClick();

        void onNextClick();
    }
}
