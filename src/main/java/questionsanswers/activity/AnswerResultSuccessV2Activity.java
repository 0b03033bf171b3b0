/*
 * Shows the correct-answer reward screen with a single ad-gated claim. start passes the user and
 * task id; onCreate reads them, binds views, shows the reward points and loads the bottom banner,
 * then registers as a coin listener until onDestroy. Tapping view_confirm plays an ad. If the ad
 * succeeds, getQuestionReward posts to AnswerApi.getRightReward, and its success disables the
 * confirm view, updates the cached point total and posts activity and task events. tv_bottom
 * starts AnswerHomeV2Activity and closes this screen.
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
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.RewardFeedback;
import lib.util.rapid.ToastUtils;
import lib.util.statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import questionsanswers.api.AnswerApi;

// 回答结果页面
public class AnswerResultSuccessV2Activity extends BaseActivity implements UserEventDispatcher.CoinListener
{
    /**
     * initDatas calls getReward_point on the user, so pass a non-null user; the extra keys must
     * match parseIntent.
     */
    public static void start(Context context, int dati_task_id,  UserDto user)
    {
        Intent intent = new Intent(context, AnswerResultSuccessV2Activity.class);
        intent.putExtra("user", user);
        intent.putExtra("dati_task_id", dati_task_id);
        context.startActivity(intent);
    }

    ImageView iv_head;
    TextView tv_coins;
    ImageView iv_content;
    TextView tv_content;
    TextView tv_bottom;
    View view_confirm;
    TextView tv_confirm;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;

    UserDto user;
    BannerAdManager huiduBanner;
    /**
     * Task id sent to getRightReward; 0 when the extra is absent.
     */
    int dati_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result_success_v2);

        // parseIntent must fill user and initView must bind views before initDatas writes
        // tv_coins.
        parseIntent();
        initView();
        initDatas();

        registerListener(true);
    }

    private void parseIntent()
    {
        Intent intent = getIntent();
        user = (UserDto) intent.getSerializableExtra("user");
        dati_task_id = intent.getIntExtra("dati_task_id", 0);
    }

    private void initView()
    {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);

        iv_head = findViewById(R.id.iv_head);
        tv_coins = findViewById(R.id.tv_coins);
        iv_content = findViewById(R.id.iv_content);
        tv_content = findViewById(R.id.tv_content);
        view_confirm = findViewById(R.id.view_confirm);
        tv_bottom = findViewById(R.id.tv_bottom);
        tv_confirm = findViewById(R.id.tv_confirm);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);

        tv_bottom.setOnClickListener(this);
        // Only these two views take clicks; the whole view_confirm area acts as the claim button,
        // with tv_confirm as its label.
        view_confirm.setOnClickListener(this);
    }

    private void registerListener(boolean isRegist)
    {
        if(isRegist)
        {
            UserEventDispatcher.getInstance().addCoinListener(this);
        }
        else
        {
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    private void initDatas()
    {
        tv_coins.setText(String.valueOf(user.getReward_point()));

        loadFelinkBannerAd();
    }

    /**
     * The loader is dismissed on success and failure. Failure or an empty body leaves view_confirm
     * enabled, so the claim can be retried.
     */
    private void getQuestionReward()
    {
        final Context context = mContext;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("dati_task_id", dati_task_id);

        ProgressHelper.showLoading(mContext, false);

        RequestBuilder requestBuilder = RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params)
                .setCallback(new ResponseCallback()
        {
            @Override
            public void onSuccess(Object res)
            {
                ProgressHelper.dismissDelayed();
                AppResponseDto dto = (AppResponseDto) res;
                if(dto == null||dto.data == null)
                {
                    return;
                }

                UserDto user = (UserDto) dto.data;

                // After success tv_bottom appears and view_confirm is disabled, so the claim
                // cannot be repeated from this screen. Example: reward_point 30 shows "30" and
                // fills the toast placeholder with 30.
                tv_bottom.setVisibility(View.VISIBLE);
                tv_confirm.setText(AppConfig.getString(R.string.reward_has_received));
                view_confirm.setEnabled(false);
                tv_coins.setText(String.valueOf(user.getReward_point()));
                RewardFeedback.play();
                ToastUtils.showToast(String.format(getString(R.string.congratulation_receive_gold_successfully), user.getReward_point()));

                // The server's point total goes into the cached user before listeners are
                // notified; with no cached user no notification is sent.
                UserDto cachedUser = AppDataManager.getInstance().getUser();
                if(cachedUser != null)
                {
                    cachedUser.setPoint(user.getPoint());
                    UserEventDispatcher.getInstance().notifyCoinChanged();
                }
                EventBus.getDefault().post(new ActiveEvent());
                EventBus.getDefault().post(new TaskEvent());
            }

            @Override
            public void onFailure(ResponseBean rsBean)
            {
                ProgressHelper.dismissDelayed();
            }
        });

        AnswerApi.getInstance().getRightReward(requestBuilder);
    }

    @Override
    public void onCoinChanged()
    {

    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch(view.getId())
        {
            case R.id.tv_bottom:
            {
                AnswerHomeV2Activity.start(mContext, FromEnum.IN_SELF);
                finish();
            }
            break;
            // The claim runs only when the ad dialog reports success; the empty onFailure leaves
            // the button active.
            case R.id.view_confirm:
            {
                // 领取金币
                RewardAdDialogs.showAdThenCallback(mContext, "DATI__BOX_VEDIO", new ResponseCallback()
                {
                    @Override
                    public void onSuccess(Object res)
                    {
                        getQuestionReward();
                    }
                    @Override
                    public void onFailure(ResponseBean rsBean)
                    {
                    }
                });
            }
            break;
        }
    }

    /**
     * Creates the banner for the "DATI_BOTTOM" slot; mContext is cast to Activity, so it must be
     * one here.
     */
    public void loadFelinkBannerAd()
    {
        huiduBanner = new BannerAdManager();
        huiduBanner.loadBanner((Activity) mContext, express_container, banner_feed_ad_contain, "DATI_BOTTOM", null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // huiduBanner is set during onCreate; resume and pause are forwarded to it.
        if(huiduBanner != null)
        {
            huiduBanner.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(huiduBanner != null)
        {
            huiduBanner.onPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(huiduBanner != null)
        {
            huiduBanner.destroy();
        }

        // Unregisters after the banner is destroyed, matching the registration in onCreate.
        registerListener(false);
    }
}
