/*
 * Shows an ad in a centered popup at 80% of screen width, with the ad's title rendered as HTML,
 * its image, a close icon and a next button. The static showAd builds the dialog, binds the ad,
 * stores the source value and then shows it. A click on next hands the stored ad and source to
 * AdJumpHelper, while close dismisses the dialog.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.util.AdJumpHelper;

import lib.util.image.ImageLoader;
import lib.util.rapid.ScreenUtils;

/**
 * 广告弹窗
 */
public class AdDialog extends ContextDialog implements View.OnClickListener {
    TextView contentText;
    ImageView contentImage;

    public AdDialog(Context context) {
        super(context, R.style.dialog_20);

        setContentView(R.layout.dialog_ad);
        setCancelable(true);

        initView(context);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen width, truncated to int; for example, a 1080 px screen gives
        // 864 px.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        contentText = findViewById(R.id.tv_content);
        contentImage = findViewById(R.id.iv_content);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    public void setContentText(String contentText) {
        // The title text is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        this.contentText.setText(Html.fromHtml(contentText));
    }

    FromEnum from;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_next:
                // ad stays null unless bindAd has run, as it does through showAd, so a dialog
                // built directly does nothing when next is clicked.
                if (ad != null) {
                    AdJumpHelper.handleAdClick(context, ad, from);
                }
                break;
        }
    }

    AdDto ad;

    public static void showAd(Context context, AdDto ad, FromEnum from) {
        AdDialog adDialog = new AdDialog(context);
        adDialog.bindAd(ad);
        adDialog.from = from;
        adDialog.show();
    }

    private void bindAd(AdDto ad) {
        this.ad = ad;
        setContentText(ad.title);
        ImageLoader.getInstance().displayImage(contentImage, ad.img_url);
    }
}
