/*
 * Shows a non-cancelable dialog with title, content, confirm and cancel texts plus a banner ad
 * loaded for the given placement. showDialog loads the ad, then shows the dialog. When the ad
 * loads or fails, a 3-second countdown starts; at its end the close button appears unless
 * setCloseVisible(false) was called. The close, cancel and confirm clicks each notify the optional
 * RewardListener and then dismiss. The ad is paused and resumed with onBackground and
 * onForeground, and onStop destroys it and cancels the countdown.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdLoader;
import cn.brirelin.fortunecat.adunion.BannerAdManager;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ScreenUtils;

public class RewardAdDialog extends BaseDialog {
    private RewardListener listener;
    ImageView rewardImage;
    View backgroundView;
    TextView tvCountTime;
    ImageView closeButton;
    TextView confirmText;
    TextView cancelText;
    ImageView playIcon;
    TextView titleText;
    TextView contentText;
    FrameLayout adContainer;
    ViewGroup bannerContainer;
    /**
     * Created anew by each startCountdown and set back to null by releaseAd.
     */
    CountDownTimer countDownTimer;
    /**
     * Stays null until loadAd runs, so the pause, resume and release calls check it first.
     */
    BannerAdManager adLoader;

    String placementId;
    /**
     * Defaults to true; once it is false, the end of the countdown no longer reveals the close
     * button.
     */
    private boolean closeVisible = true;

    public RewardAdDialog(Context context, String placementId) {
        super(context, R.style.dialog_20_not_full_screen);

        setContentView(R.layout.dialog_unite);
        this.placementId = placementId;
        // Back presses and outside taps do not dismiss the dialog, so the listener hears about
        // closing only through the three click targets.
        setCancelable(false);

        initView(context);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The width is 85% of the screen, e.g. 918 px on a 1080 px wide screen, while the height
        // fills the screen.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85d);
        getWindow().setAttributes(lp);

        rewardImage = findViewById(R.id.iv_reward);
        backgroundView = findViewById(R.id.view_bg);

        tvCountTime = findViewById(R.id.tv_count_time);
        // The countdown text is registered for clicks, but onClick has no case for its id, so
        // tapping it does nothing.
        tvCountTime.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        confirmText = findViewById(R.id.tv_confirm);
        // The confirm click target is the view_confirm area rather than the tv_confirm text, and
        // onClick matches that id.
        findViewById(R.id.view_confirm).setOnClickListener(this);
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);

        playIcon = findViewById(R.id.iv_play);

        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);

        adContainer = findViewById(R.id.express_container);
        bannerContainer = findViewById(R.id.banner_feed_ad_contain);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (adLoader != null) {
            adLoader.onPause();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (adLoader != null) {
            adLoader.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseAd();
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence str) {
        titleText.setText(str);
    }

    public void setContent(CharSequence str) {
        contentText.setText(str);
    }

    public void setConfirmText(CharSequence str) {
        confirmText.setText(str);
    }

    public void setCancelText(CharSequence str) {
        cancelText.setText(str);
    }

    public void setRewardImage(int resId) {
        rewardImage.setImageResource(resId);
    }

    public void setBackgroundVisible(boolean visible) {
        StatusBarUtil.setVisible(backgroundView, visible);
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        // Passing true only records the flag and does not unhide views; the close button then
        // appears when the countdown ends.
        if (!visible) {
            closeButton.setVisibility(View.INVISIBLE);
            tvCountTime.setVisibility(View.INVISIBLE);
        }
    }

    private void showCloseButton() {
        if (!closeVisible) return;
        closeButton.setVisibility(View.VISIBLE);
        tvCountTime.setVisibility(View.INVISIBLE);
    }

    private void startCountdown() {
        cancelText.setEnabled(true);
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 2999 ms shows as "2s"; the
                // label steps down about once a second.
                tvCountTime.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The countdown text is removed from the layout, then showCloseButton shows the
                // close button unless closeVisible is false.
                tvCountTime.setVisibility(View.GONE);
                showCloseButton();
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.view_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    public void showDialog() {
        // The ad load starts before the dialog is shown, and the countdown only begins from the
        // ad's loaded or failed callback, so the close button waits for the ad result.
        loadAd();
        show();
    }

    public void releaseAd() {
        if (adLoader != null) {
            adLoader.destroy();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void loadAd() {
        adLoader = new BannerAdManager();
        // The dialog's context must be an Activity, or this cast throws ClassCastException. A
        // loaded ad and a failed ad both start the countdown, so the close button still appears
        // when no ad arrives.
        adLoader.loadBanner((Activity) context, adContainer, bannerContainer, placementId, new BannerAdLoader.BannerCallback() {
            @Override
            public void onAdLoaded() {
                startCountdown();
            }

            @Override
            public void onAdFailed(String errMsg) {
                startCountdown();
            }
        });
    }

    public interface RewardListener {
        void onCancel();

        void onConfirm();

        void onClose();
    }

    /**
     * Empty implementations, so a caller can override only the callbacks it needs.
     */
    public static abstract class DefaultListener implements RewardListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onClose() {
        }
    }

    public void setFourTexts(CharSequence title, CharSequence content,
                             CharSequence confirm, CharSequence cancel) {
        setTitleText(title);
        setContent(content);
        setConfirmText(confirm);
        setCancelText(cancel);
    }

    // contentPrefix is not shown
    public void setFiveTexts(CharSequence title, CharSequence content,
                             CharSequence contentPrefix, CharSequence confirm,
                             CharSequence cancel) {
        setTitleText(title);
        setContent(content);
        setConfirmText(confirm);
        setCancelText(cancel);
    }

    public void setTextsHideCancel(CharSequence title, CharSequence content, CharSequence confirm) {
        setTitleText(title);
        setContent(content);
        setConfirmText(confirm);
        // INVISIBLE keeps the cancel text's space in the layout, whereas setTextsHideContent uses
        // GONE so the content's space collapses.
        cancelText.setVisibility(View.INVISIBLE);
    }

    public void setTextsHideContent(CharSequence title, CharSequence confirm, CharSequence cancel) {
        setTitleText(title);
        setConfirmText(confirm);
        setCancelText(cancel);
        contentText.setVisibility(View.GONE);
    }

    public void hidePlayIcon() {
        playIcon.setVisibility(View.GONE);
    }

    public void setPlayIcon(int id) {
        playIcon.setImageResource(id);
    }
}
