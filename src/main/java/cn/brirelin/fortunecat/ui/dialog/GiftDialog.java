/*
 * Offers active points for watching a rewarded video, in a centered popup at 80% of screen width.
 * showForPoints builds the dialog from an Activity, fills in the points line and shows it. The
 * receive button starts the rewarded video through RewardVideoHelper, and the dialog dismisses
 * itself once the reward callback fires; close dismisses it straight away.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;

import lib.util.rapid.ScreenUtils;

/**
 * 礼包弹窗，看激励视频领取
 */

public class GiftDialog extends BaseDialog implements View.OnClickListener {
    private TextView goldText;
    private TextView descText;

    /**
     * Takes an Activity because receiveReward later casts the stored context to Activity.
     */
    public static void showForPoints(Activity activity, int points) {
        GiftDialog giftDialog = new GiftDialog(activity);
        giftDialog.setGoldText(points);
        giftDialog.show();
    }

    public GiftDialog(Context context) {
        super(context, R.style.dialog_40);

        setContentView(R.layout.dialog_gift);
        setCancelable(true);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(params);
        bindViews();
        initContent();
    }

    private void bindViews() {
        goldText = findViewById(R.id.tv_gold);
        descText = findViewById(R.id.tv_desc);
        descText.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_receive).setOnClickListener(this);
    }


    private void initContent() {
    }

    public void setGoldText(int goldText) {
        // For example, points = 30 produces the text "30 active points".
        this.goldText.setText(String.format("%s active points", String.valueOf(goldText)));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_receive:
                receiveReward();
                break;
        }

    }


    private void receiveReward() {
        // The cast holds when the dialog was built from an Activity, as showForPoints does. On
        // this path the dialog is dismissed only from onReward.
        RewardVideoHelper.showRewardVideoAd((Activity)context, "FREE_BOX_VEDIO", new RewardVideoHelper.RewardCallback() {
            @Override
            public void onReward() {
                dismiss();
            }
        });
    }
}
