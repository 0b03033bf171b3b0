/*
 * Shows the reward screen after a quiz round and takes the user through up to two ad-gated claims.
 * start puts the user and task id into the Intent. onCreate reads them, binds views, fills the
 * text and loads the bottom banner, then registers as a coin listener until onDestroy. The Integer
 * tag on tv_next drives a three-step flow. Step 1 plays an ad and calls getQuestionReward, whose
 * success moves to step 2; step 2 plays another ad and calls getQuestionAdReward, whose success
 * moves to step 3, which starts AnswerHomeActivity. Each successful claim writes the new point
 * total into the cached user and notifies coin listeners.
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
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.RewardFeedback;
import lib.util.statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

// 回答结果页面
public class AnswerResultActivity extends BaseActivity implements UserEventDispatcher.CoinListener
{

    /**
     * Values stored as the tv_next tag, which onClick reads to pick the next step: 1 is set in
     * initView, 2 after getQuestionReward succeeds, and 3 after getQuestionAdReward succeeds.
     */
    public static final int TYPE_GET_REWARD = 1;
    public static final int TYPE_GET_REWARD_DOUBLE = 2;
    public static final int TYPE_GET_REWARD_ONE_MORE_AGAIN = 3;

    /**
     * The extra keys "user" and "dati_task_id" must match those in parseIntent, which reads the
     * user back with getSerializableExtra.
     */
    public static void start(Context context, int dati_task_id,  UserDto user)
    {
        Intent intent = new Intent(context, AnswerResultActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("dati_task_id", dati_task_id);
        context.startActivity(intent);
    }

    ImageView iv_head;
    TextView tv_coins;
    ImageView iv_content;
    TextView tv_content;
    TextView tv_cancel;
    TextView tv_next;
    ImageView iv_play;
    TextView tv_bottom;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;

    /**
     * User passed at start; may be null, in which case initDatas leaves the coin and content text
     * as the layout has them.
     */
    UserDto user;
    BannerAdManager huiduBanner;
    /**
     * Task id sent with both reward requests; 0 when the extra is missing.
     */
    int dati_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result);

        // Order matters: parseIntent must fill user before initDatas reads it, and initView must
        // bind the views that initDatas writes to.
        parseIntent();
        initView();
        initDatas();

        // Paired with registerListener(false) in onDestroy, so the dispatcher drops this activity
        // when the screen is destroyed.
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
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_next = findViewById(R.id.tv_next);
        iv_play = findViewById(R.id.iv_play);
        tv_bottom = findViewById(R.id.tv_bottom);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);

        tv_bottom.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Starting state of the claim flow; onClick unboxes this tag to int, so it must be set
        // before any tap can arrive.
        tv_next.setTag(TYPE_GET_REWARD);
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
        // Labels for step 1; iv_play and tv_cancel are shown here and then changed by each
        // successful request.
        tv_next.setText(R.string.receive_answer_gold_coins);
        iv_play.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);

        if(user != null)
        {
            // Example: reward_point 20 shows "20", and right_num fills the placeholder of the
            // congratulations string.
            tv_coins.setText(String.valueOf(user.getReward_point()));
            tv_content.setText(String.format(getString(R.string.congratulations_answered_correctly), user.right_num));
        }

        loadFelinkBannerAd();
    }

    /**
     * Claims the base reward for dati_task_id, with ss_id taken from AppPrefs.getPhoneNum. The
     * loader is dismissed on both outcomes; on failure or an empty body nothing else changes, so
     * tv_next keeps tag 1 and another tap replays the ad and retries.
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

                // This local user is the response and shadows the field, which is why the label
                // check below names AnswerResultActivity.this.user.
                UserDto user = (UserDto) dto.data;

                // Advances to step 2, so the next tap plays the double-reward ad.
                tv_next.setTag(TYPE_GET_REWARD_DOUBLE);
                // The double or triple label follows right_num of the user passed at start, not
                // the user in the response. For example, right_num 1 gives "double" and 3 gives
                // "triple"; without that user it gives "double".
                if(AnswerResultActivity.this.user == null || AnswerResultActivity.this.user.right_num < 2)
                {
                    tv_next.setText(R.string.double_gold_coin);
                }
                else
                {
                    tv_next.setText(R.string.triple_gold_coin);
                }
                // Cancel is hidden while the extra claim is on offer, and tv_bottom appears as the
                // way to start AnswerHomeActivity.
                iv_play.setVisibility(View.VISIBLE);
                tv_bottom.setVisibility(View.VISIBLE);
                tv_coins.setText(String.valueOf(user.getReward_point()));
                tv_cancel.setVisibility(View.INVISIBLE);
                RewardFeedback.play();
                tv_content.setText(String.format(getString(R.string.congratulation_receive_gold), user.getReward_point()));

                // Copies the server's point total into the cached user before notifying, so
                // listeners read the new total; with no cached user no notification is sent.
                UserDto cachedUser = AppDataManager.getInstance().getUser();
                if(cachedUser != null)
                {
                    cachedUser.setPoint(user.getPoint());
                    UserEventDispatcher.getInstance().notifyCoinChanged();
                }
                // Only this first claim posts these two events; getQuestionAdReward does not.
                EventBus.getDefault().post(new ActiveEvent());
                EventBus.getDefault().post(new TaskEvent());
            }

            @Override
            public void onFailure(ResponseBean rsBean)
            {
                ProgressHelper.dismissDelayed();
            }
        });

        AppApi.getInstance().getDatiTaskReward(requestBuilder);
    }

    /**
     * Claims the extra reward through datiTaskRewardDouble with the same params as
     * getQuestionReward. Failure or an empty body leaves tag 2, so the user can tap again to
     * retry.
     */
    private void getQuestionAdReward()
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

                // Final step: the play icon goes away, cancel is shown again, and the next tap
                // starts a new round instead of an ad.
                tv_next.setTag(TYPE_GET_REWARD_ONE_MORE_AGAIN);
                tv_next.setText(R.string.let_s_have_another_round);
                iv_play.setVisibility(View.GONE);
                tv_bottom.setVisibility(View.INVISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_coins.setText(String.valueOf(user.getReward_point()));
                RewardFeedback.play();
                tv_content.setText(String.format(getString(R.string.congratulation_receive_gold), user.getReward_point()));

                UserDto cachedUser = AppDataManager.getInstance().getUser();
                if(cachedUser != null)
                {
                    cachedUser.setPoint(user.getPoint());
                    UserEventDispatcher.getInstance().notifyCoinChanged();
                }
            }

            @Override
            public void onFailure(ResponseBean rsBean)
            {
                ProgressHelper.dismissDelayed();
            }
        });

        AppApi.getInstance().datiTaskRewardDouble(requestBuilder);
    }

    @Override
    public void onCoinChanged()
    {

    }

    /**
     * BaseActivity's onClick runs first, then the view id picks the action.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch(view.getId())
        {
            case R.id.tv_bottom:
            {
                AnswerHomeActivity.start(mContext, FromEnum.IN_SELF);
                finish();
            }
            break;
            case R.id.tv_cancel:
            {
                // Requests an interstitial with the CP004 value, then closes the screen at
                // whatever step it is in.
                RewardHelper.showInterstitialAdDelayed(InterstitialAdEnum.CP004.getValue());
                finish();
            }
            break;
            case R.id.tv_next:
            {
                // Unboxes the Integer tag set in initView or in a success callback.
                int tag = (int) tv_next.getTag();
                // Each request runs only from onSuccess of the ad dialog; onFailure is empty, so a
                // failed or skipped ad leaves the step unchanged.
                if(tag == TYPE_GET_REWARD)
                {
                    // 领取金币
                    RewardAdDialogs.showAdThenCallback(mContext, "DATI_EAEN_DOUBLE", new ResponseCallback()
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
                else if(tag == TYPE_GET_REWARD_DOUBLE)
                {
                    // 领取双倍
                    RewardAdDialogs.showAdThenCallback(mContext, "DATI_REWARD_DOUBLE", new ResponseCallback()
                    {
                        @Override
                        public void onSuccess(Object res)
                        {
                            getQuestionAdReward();
                        }

                        @Override
                        public void onFailure(ResponseBean rsBean)
                        {

                        }
                    });
                }
                else if(tag == TYPE_GET_REWARD_ONE_MORE_AGAIN)
                {
                    // 再来一轮
                    AnswerHomeActivity.start(mContext, FromEnum.IN_SELF);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Creates a new BannerAdManager for the "DATI_BOTTOM" slot in the two containers; mContext is
     * cast to Activity, so it must be one here.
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
        // huiduBanner is set by initDatas during onCreate; resume and pause are forwarded to it.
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
