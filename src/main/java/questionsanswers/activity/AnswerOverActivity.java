/*
 * Ends a quiz round by letting the user trade rewarded-ad views for treasure boxes, each box worth
 * coins. The box count arrives in the launch intent, then each successful ad triggers a server
 * request whose reply replaces the local count and drives a coin dialog. That dialog either offers
 * the next box or, once the count is gone, a new round through AnswerHomeV2Activity. The
 * remaining-box count is shared by the confirm button, the back button and the watch-ads guard,
 * and it blocks a plain back exit while boxes remain. A banner ad and a coin listener are set up
 * in onCreate and released in onDestroy.
 */
package questionsanswers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdManager;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import questionsanswers.api.AnswerApi;

/**
 * 答題結束
 */
public class AnswerOverActivity extends BaseActivity
        implements UserEventDispatcher.CoinListener {

    ImageView iv_head;
    TextView tv_times;
    TextView tv_content;
    View view_confirm;
    TextView tv_bottom;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;
    /**
     * Starts from the launch extra and is replaced by the server's figure after each opened box;
     * every entry point to watching an ad checks it first.
     */
    int remaind_treasure_boxes;
    /**
     * Sent unchanged with every open-box request to say which quiz round the boxes belong to.
     */
    int dati_task_id;

    public static void start(Context context, int dati_task_id, int remaind_treasure_boxes) {
        Intent intent = new Intent(context, AnswerOverActivity.class);
        intent.putExtra("dati_task_id", dati_task_id);
        intent.putExtra("remaind_treasure_boxes", remaind_treasure_boxes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_over);
        parseIntent();
        initView();
        initDatas();
        registerListener(true);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        dati_task_id = intent.getIntExtra("dati_task_id", 0);
        // A launch without this extra assumes two boxes remain, so the screen still offers
        // opening.
        remaind_treasure_boxes = intent.getIntExtra("remaind_treasure_boxes", 2);
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);
        iv_head = findViewById(R.id.iv_head);
        tv_times = findViewById(R.id.tv_times);
        tv_content = findViewById(R.id.tv_content);
        view_confirm = findViewById(R.id.view_confirm);
        tv_bottom = findViewById(R.id.tv_bottom);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);

        tv_bottom.setOnClickListener(this);
        view_confirm.setOnClickListener(this);
    }

    private void registerListener(boolean register) {
        if (register) {
            // This instance is added as a coin listener here and removed in onDestroy.
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    private void initDatas() {
        loadFelinkBannerAd();

        // The same number fills both the counter view and the formatted description string.
        tv_times.setText(String.valueOf(remaind_treasure_boxes));
        tv_content.setText(getString(R.string.get_treasure_box, remaind_treasure_boxes));
    }

    private void openTreasureBoxes() {

        Context context = mContext;
        Map<String, Object> req = new HashMap<>();
        req.put("ss_id", AppPrefs.getPhoneNum(context));
        // Boxes are requested by round id, not one at a time by box id; the server reply says how
        // many are left.
        req.put("dati_task_id", dati_task_id);

        ProgressHelper.showLoading(mContext, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(req)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        // Called on success as well as failure, so the loading indicator is
                        // dismissed once the request completes.
                        ProgressHelper.dismissDelayed();
                        AppResponseDto body = (AppResponseDto) resp;
                        if (null != body && body.data != null) {
                            UserDto userDto = (UserDto) body.data;
                            tv_times.setText(String.valueOf(userDto.remaind_treasure_boxes));
                            // The server's count wins over the local one. Starting from 2, replies
                            // of 1 and then 0 first keep the confirm button, then hide it.
                            remaind_treasure_boxes = userDto.remaind_treasure_boxes;
                            if (remaind_treasure_boxes < 1) {
                                view_confirm.setVisibility(View.GONE);
                            }

                            // Sticky posts let ActiveEvent and TaskEvent subscribers that register
                            // later still receive the refreshed state.
                            EventBus.getDefault().postSticky(new ActiveEvent());
                            EventBus.getDefault().postSticky(new TaskEvent());
                            showCoinsDialog(userDto);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        AnswerApi.getInstance().openTreasureBoxes(builder);
    }

    private void showConfirmExitDialog() {
        // Shown only from onBackPressed while boxes remain; confirming goes through the same
        // ad-then-open path as the confirm button.
        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER_BOTTOM");
        dialog.setTitleText(getString(R.string.unclaimed_gold_coins));
        dialog.setContent(getString(R.string.exit_answer_confirm_desc));
        dialog.setConfirmText(AppConfig.getString(R.string.open_treasure_box));
        dialog.setCancelText(getString(R.string.confirm_to_exit_answer));
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
                AnswerOverActivity.this.finish();
            }

            @Override
            public void onConfirm() {
                watchVideos();
            }

            @Override
            public void onClose() {
            }
        });
        dialog.showDialog();
    }

    private void showCoinsDialog(UserDto userDto) {
        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER_BOTTOM");
        dialog.setTitleText(AppConfig.getString(R.string.unclaimed_gold_coins));
        dialog.setContent(String.format(AppConfig.getString(R.string.active_open_box_get_gold), userDto.getReward_point()));
        // The branch uses the server's count in this reply: a box still left offers another ad,
        // none left offers a fresh round.
        if (userDto.remaind_treasure_boxes > 0) {
            dialog.setConfirmText(getString(R.string.continue_unpacking));
            dialog.setCancelText(AppConfig.getString(R.string.got_it));
            dialog.setListener(new RewardAdDialog.RewardListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    watchVideos();
                }

                @Override
                public void onClose() {
                }
            });
        } else {
            dialog.hidePlayIcon();
            dialog.setConfirmText(getString(R.string.one_more_game));
            dialog.setCancelText(AppConfig.getString(R.string.got_it));
            dialog.setListener(new RewardAdDialog.RewardListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // A new round goes through AnswerHomeV2Activity with IN_SELF as the source,
                    // and this screen closes behind it.
                    AnswerHomeV2Activity.start(mContext, FromEnum.IN_SELF);
                    finish();
                }

                @Override
                public void onClose() {
                }
            });
        }

        dialog.showDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bottom:
                // The bottom link leaves for a new round whatever the box count is.
                AnswerHomeV2Activity.start(mContext, FromEnum.IN_SELF);
                finish();
                break;
            case R.id.view_confirm:
                watchVideos();
                break;
        }
    }

    private void watchVideos() {
        // A count of zero or less stops here with a toast and shows no ad, e.g. after the last box
        // has been opened.
        if (remaind_treasure_boxes < 1) {
            ToastUtils.showToast(getString(R.string.treasure_box_are_all_opened));
            return;
        }
        RewardAdDialogs.showAdThenCallback(mContext,
                "DATI__BOX_VEDIO",
                new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        // A box is requested only after the ad reports success; ad failure does
                        // nothing.
                        openTreasureBoxes();
                    }
                });
    }

    BannerAdManager huiduBanner;

    public void loadFelinkBannerAd() {
        // The instance is kept in a field so the lifecycle callbacks below can forward resume,
        // pause and destroy to it.
        huiduBanner = new BannerAdManager();
        huiduBanner.loadBanner((Activity) mContext, express_container, banner_feed_ad_contain,
                "DATI_BOTTOM", null);
    }

    @Override
    public void onBackPressed() {
        // While boxes remain, back opens the exit confirmation instead of leaving; at zero it
        // falls through to the default back handling.
        if (remaind_treasure_boxes > 0) {
            showConfirmExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCoinChanged() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks make these callbacks do nothing for the banner when it was never
        // created.
        if (huiduBanner != null) {
            huiduBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (huiduBanner != null) {
            huiduBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (huiduBanner != null) {
            huiduBanner.destroy();
        }
        // Matches addCoinListener in onCreate, so the dispatcher stops calling this destroyed
        // activity.
        registerListener(false);
    }
}
