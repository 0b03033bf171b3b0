/*
 * Shows the detail screen for one draw, launched with a LuckDrawDto and, right after a join, also
 * a LuckDetailDto. onCreate reads the extras, binds views, requests the detail by draw id, and
 * shows the reward dialog when a join result was passed in. initDetailData fills the header, the
 * ticket grid and the avatar grid, then picks one action view from the draw status and the user's
 * join status. The receive and improve buttons both run the ad-then-join flow. That flow redraws
 * from the join response, fetches the detail again and posts a LuckDrawEvent.
 */
package cn.lanlelin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlelin.common.adapter.LuckDrawCodeAdapter;
import cn.lanlelin.common.adapter.LuckDrawVirtualAdapter;
import cn.lanlelin.common.widget.LuckDetailView;
import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.event.LuckDrawEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDetailDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;

import com.veldera.HttpRequests;
import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.DateUtils;

/**
 * 幸运好礼详情
 */
public class LuckDrawDetailActivity extends BaseActivity {

    /**
     * These action views are mutually exclusive; initDetailData hides them all and then shows at
     * most one of them.
     */
    View ll_improve, ll_receive;
    TextView tv_title, tv_draw_number, tv_draw_date, tv_wait, tv_tip;

    /**
     * These sections live inside LuckDetailView's own view, not directly in the activity layout.
     */
    View ll_virtual, ll_code;
    TextView tv_virtual_title;
    RecyclerView recycler_virtual, recycler_code;
    /**
     * Both adapters are created lazily on the first data that arrives and are reused for later
     * refreshes.
     */
    LuckDrawVirtualAdapter virtualAdapter;
    LuckDrawCodeAdapter codeAdapter;

    LuckDrawDto luckDrawDto;
    /**
     * Set only when the screen is launched right after a join; its presence triggers the reward
     * dialog in initDatas.
     */
    LuckDetailDto luckDetailDto;
    String luckDrawId;

    LuckDetailView luckDrawView;

    /**
     * @param luckDrawDto 未参与和参与详情页
     */
    public static void start(Context context, LuckDrawDto luckDrawDto) {
        // The draw is passed as a Serializable extra under "luckDrawDto", and parseIntent reads it
        // back under the same key.
        Intent intent = new Intent(context, LuckDrawDetailActivity.class);
        intent.putExtra("luckDrawDto", luckDrawDto);
        context.startActivity(intent);
    }

    /**
     * @param luckDrawDto 刚参与详情页
     */
    public static void start(Context context, LuckDrawDto luckDrawDto, LuckDetailDto luckDetailDto) {
        Intent intent = new Intent(context, LuckDrawDetailActivity.class);
        intent.putExtra("luckDrawDto", luckDrawDto);
        intent.putExtra("luckDetailDto", luckDetailDto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_draw_detail);
        // The order is required: parseIntent sets luckDrawId before initDatas builds the request
        // query, and initView binds the views before any response can reach initDetailData.
        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        luckDrawDto = (LuckDrawDto) intent.getSerializableExtra("luckDrawDto");
        luckDetailDto = (LuckDetailDto) intent.getSerializableExtra("luckDetailDto");
        // Without this extra, luckDrawId stays null.
        if (luckDrawDto != null) {
            luckDrawId = luckDrawDto.id;
        }
    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.status_luck_draw));
        StatusBarUtil.setLightStatusBar(false, mActivity);

        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_draw_number = findViewById(R.id.tv_draw_number);
        tv_draw_date = findViewById(R.id.tv_draw_date);

        ll_receive = findViewById(R.id.ll_receive);
        tv_wait = findViewById(R.id.tv_wait);
        ll_improve = findViewById(R.id.ll_improve);
        tv_tip = findViewById(R.id.tv_tip);

        luckDrawView = findViewById(R.id.luckDrawView);

        // These views are looked up through LuckDetailView.getView() because they belong to that
        // widget's hierarchy.
        ll_virtual = luckDrawView.getView().findViewById(R.id.ll_virtual);
        tv_virtual_title = luckDrawView.getView().findViewById(R.id.tv_virtual_title);
        recycler_virtual = luckDrawView.getView().findViewById(R.id.recycler_virtual);
        ll_code = luckDrawView.getView().findViewById(R.id.ll_code);
        recycler_code = luckDrawView.getView().findViewById(R.id.recycler_code);

        // The avatar grid has 5 columns and the ticket grid has 3.
        recycler_virtual.setLayoutManager(new GridLayoutManager(mContext, 5));
        recycler_code.setLayoutManager(new GridLayoutManager(mContext, 3));

        // The activity itself handles these clicks in onClick, dispatching on the view id. tv_wait
        // has no case there, so tapping it does nothing.
        ll_receive.setOnClickListener(this);
        tv_wait.setOnClickListener(this);
        ll_improve.setOnClickListener(this);
    }

    private void initDatas() {
        // The fetch always runs. The reward dialog is shown at once from the intent data, without
        // waiting for the fetch.
        getDetailDatas();

        if (luckDetailDto != null) {
            showRewardDialog(luckDetailDto);
        }
    }

    private void initInviteCodeDatas(LuckDetailDto luckDetailDto) {
        ll_code.setVisibility(View.VISIBLE);
        // On later refreshes the new list is pushed into the existing adapter through
        // notifyByDatas, instead of building a new adapter.
        if (codeAdapter == null) {
            codeAdapter = new LuckDrawCodeAdapter(luckDetailDto.tickets_list);
            recycler_code.setAdapter(codeAdapter);
        } else {
            codeAdapter.notifyByDatas(luckDetailDto.tickets_list);
        }
    }

    private void initVirtualData(LuckDetailDto luckDetailDto) {
        ll_virtual.setVisibility(View.VISIBLE);

        // The format takes user_num and ticket_num, and the result is parsed as HTML so that
        // markup in the string resource is rendered.
        Spanned virtualTitle = Html.fromHtml(AppConfig.formatString(R.string.luck_draw_virtual_data_format, luckDetailDto.user_num, luckDetailDto.ticket_num));
        tv_virtual_title.setText(virtualTitle);

        if (virtualAdapter == null) {
            virtualAdapter = new LuckDrawVirtualAdapter(luckDetailDto.avatar_url_list);
            recycler_virtual.setAdapter(virtualAdapter);
        } else {
            virtualAdapter.notifyByDatas(luckDetailDto.avatar_url_list);
        }
    }

    private void initDetailData(AppResponseDto<LuckDetailDto> responseDto) {
        // This local shadows the field, so the view is drawn from the response data and not from
        // the intent extra.
        final LuckDetailDto luckDetailDto = responseDto.data;

        // The round number and end time come from the intent's LuckDrawDto, so they stay at their
        // launch values across refreshes.
        tv_draw_number.setText(AppConfig.formatString(R.string.luck_draw_turn, luckDrawDto.index));
        tv_draw_date.setText(AppConfig.formatString(R.string.luck_draw_auto_draw, DateUtils.formatTime(luckDrawDto.end_time)));

        // The ticket section is shown only for a joined user who has at least one ticket. These
        // sections are made visible here but never hidden again.
        if (!luckDetailDto.isUnjoinedStatus() && (luckDetailDto.tickets_list != null && !luckDetailDto.tickets_list.isEmpty())) {
            initInviteCodeDatas(luckDetailDto);
        }

        if (luckDetailDto.avatar_url_list != null && !luckDetailDto.avatar_url_list.isEmpty()) {
            initVirtualData(luckDetailDto);
        }

        //重置
        ll_receive.setVisibility(View.GONE);
        // Resetting first keeps a refresh from leaving a stale action visible. For example, after
        // a first join the receive button hides, and improve or wait takes its place.
        tv_wait.setVisibility(View.GONE);
        ll_improve.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        //已结束，已开奖（已中奖、未中奖）
        if (luckDrawDto.isRewardedStatus() || luckDrawDto.isOverStatus()) {
            tv_wait.setVisibility(View.VISIBLE);
            tv_wait.setText(R.string.has_over);
        } else {
            if (luckDetailDto.isUnjoinedStatus()) {//未参与
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(R.string.watch_the_video_to_participate);
                ll_receive.setVisibility(View.VISIBLE);
            } else if (luckDetailDto.isContinueJoinStatus()) { //继续参与
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(R.string.watch_the_video_to_increase_rate);
                ll_improve.setVisibility(View.VISIBLE);
            } else {
                // A joined user who cannot join again sees only the wait view.
                tv_wait.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getDetailDatas() {
        // The detail is requested with a query suffix carrying the same ss_id and id pair that the
        // join request sends in its body.
        String suffix = String.format("?ss_id=%s&id=%s", AppPrefs.getPhoneNum(mContext), luckDrawId);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(suffix)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean responseBean) {
                    }

                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto responseDto = (AppResponseDto) response;
                        // On failure or an empty payload the screen keeps whatever it showed
                        // before.
                        if (responseDto != null && responseDto.data != null) {
                            initDetailData(responseDto);
                        }
                    }
                });
        AppApi.getInstance().getLotteryDrawDetail(requestBuilder);
    }

    /**
     * The message shows the response's tickets value. All three listeners are empty, so the dialog
     * only informs the user.
     */
    private void showRewardDialog(LuckDetailDto luckDetailDto) {
        //弹出奖励对话框
        RewardAdDialog dialog = new RewardAdDialog(mContext, "LUCKDRAW_BUTTOM");
        dialog.setFourTexts(
                AppConfig.getString(R.string.dialog_title_tips),
                AppConfig.formatString(R.string.get_welfare_coupon, luckDetailDto.tickets),
                AppConfig.getString(R.string.confirm_known),
                AppConfig.getString(cn.lanlelin.quicklibrary.R.string.cancel)
        );
        dialog.hidePlayIcon();
        dialog.setPlayIcon(R.mipmap.yq_icon_fenxian);
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }

    private String getRewardString(List<String> rewardPrice) {
        // Joins the prices with commas; for example ["5","10"] gives "5,10", and a null or empty
        // list gives "".
        if (rewardPrice == null || rewardPrice.isEmpty()) return "";
        StringBuffer prices = new StringBuffer();
        for (String price : rewardPrice) {
            prices.append(price).append(",");
        }
        // Removes the trailing comma left by the loop; the list is non-empty at this point, so
        // length is at least 2.
        String str = prices.deleteCharAt(prices.length() - 1).toString();
        prices.delete(0, prices.length());
        return str;
    }

    /**
     * Sends the same join request as LuckDrawLauncher, but the result is drawn on this screen
     * instead of opening a new one.
     */
    private void joinLotteryDraw() {
        final Context context = mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("id", luckDrawId);

        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean responseBean) {
                    }

                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto responseDto = (AppResponseDto) response;
                        if (responseDto != null && responseDto.data != null) {
                            // The screen is redrawn at once from the join response, then the
                            // reward dialog shows the ticket count it carries.
                            initDetailData(responseDto);
                            showRewardDialog((LuckDetailDto) responseDto.data);
                        }
                        //更新数据
                        getDetailDatas();
                        // The event lets other subscribers refresh their draw data after a join.
                        EventBus.getDefault().post(new LuckDrawEvent());
                    }
                });
        AppApi.getInstance().joinLotteryDraw(requestBuilder);

    }

    private void watchAdVideo() {
        RewardAdDialogs.showAdThenCallback(mContext, "LUCKDRAW_VEDIO", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The join is sent only after the ad helper reports success.
                joinLotteryDraw();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Receive and improve run the identical ad-then-join flow. Which action view appears
        // afterwards depends only on the data in the responses.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_receive:
                watchAdVideo();
                break;
            case R.id.ll_improve:
                watchAdVideo();
                break;
            default:
                break;
        }
    }
}
