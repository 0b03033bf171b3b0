/*
 * Drives the card-collection screen. It loads the user's campaign from the server, then either
 * shows a goods picker to join one or renders the joined campaign's detail, and it wires the task,
 * mining and universal-card widgets to the matching server calls. Every server action posts
 * through CardCollectionApi with ss_id and the shared join_card_collection_id. Most success paths
 * end in getJoinCardCollectionDetail, whose result flows back through dealDetailData to refresh
 * detailDto and every widget. EventBus registration happens in onCreate and is undone in
 * onDestroy, which also cancels the countdown, stops the banner and clears guide overlays.
 */
package evtalin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.MessageEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ResponseDataDto;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.dialog.InputAccountDialog;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.FileDownloader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import evtalin.adapter.VirtualBannerAdapter;
import evtalin.api.CardCollectionApi;
import evtalin.api.GuideHelper;
import evtalin.data.CardItemDto;
import evtalin.data.CollectionDetailDto;
import evtalin.data.CollectionsDto;
import evtalin.data.GoodsItem;
import evtalin.dialog.CardRuleDialog;
import evtalin.dialog.CardSelectDialog;
import evtalin.dialog.CardSuccessDialog;
import evtalin.dialog.ConfirmCardDialog;
import evtalin.dialog.ConfirmCollectDialog;
import evtalin.dialog.GifBoxDialog;
import evtalin.widget.Collect9CardView;
import evtalin.widget.GuideCardsLayer;
import evtalin.widget.GuideMiningLayer;
import evtalin.widget.GuideTaskLayer;
import evtalin.widget.GuideUniversalLayer;
import evtalin.widget.MiningView;
import evtalin.widget.SelectGoodsView;
import evtalin.widget.TasksView;
import evtalin.widget.UniversalCardView;

import com.veldera.HttpRequests;
import com.binioter.guideview.Guide;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.image.ImageLoader;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 集卡玩法
 */
public class EvtaLinActivity extends BaseActivity {
    /**
     * Latest campaign detail. It stays null until the first detail response reaches
     * dealDetailData, so readers check it before use.
     */
    CollectionDetailDto detailDto;
    /**
     * Countdown toward detailDto.end_time. It is only created in startCountDownTimer, cancelled in
     * onPause and set to null in onDestroy.
     */
    CountDownTimer countDownTimer;
    View tt_root_view;
    TextView tv_card_number;
    ScrollView scrollView;//滚动视图
    /**
     * Filled once after layout by initCardViewY. Both the card-number click and guide step 3 use
     * it as their scroll target.
     */
    int cardViewY;//卡片视图Y值
    View view_guide_target1;
    View view_guide_target2;
    View view_guide_target3;
    View view_guide_target4;
    SelectGoodsView selectGoodsView;//选品
    TextView tv_goods_name;
    TextView tv_count_time;   //倒计时时间
    ImageView iv_banner;   //商品图
    TextView tv_submit;//合成按钮
    Collect9CardView collect9CardView;//集卡视图
    /**
     * Every task, mining, charge, share and exchange request sends this id. It stays 0 until a
     * detail is loaded or a join succeeds, and onResume requires it to be above 0 before
     * completing a pending share.
     */
    int join_card_collection_id;//参与的活动
    View view_patchwork;//拼卡背景
    View ll_card;//拼卡背景
    VerticalBannerView banner_virtualsalelist;// 滚动虚拟的item
    VirtualBannerAdapter virtualSaleListAdapter;//虚拟列表

    UniversalCardView universalCardView;//通用卡视图
    MiningView miningView;//挖矿挖矿
    TasksView tasksView;//任务视图
    /**
     * Holds every guide overlay shown so far, so clearGuides can remove them all when the last
     * step is clicked or the screen is destroyed.
     */
    List<Guide> guideArray = new ArrayList<>();
    /**
     * When its next_time_limit is 1, the mining widget shows the stored limit text instead of the
     * gift box. It is seeded in initData and replaced only by limit-reaching mining results.
     */
    ResponseDataDto miningResp;//挖矿数据
    /**
     * Works like miningResp but for charging. A next_time_limit of 1 makes the charge click show
     * limit_info instead of playing the ad.
     */
    ResponseDataDto chargeResp;//充能数据
    /**
     * Set after a successful exchange, so the next onResume reloads the campaign state once and
     * then resets it.
     */
    boolean isExchangeSuccess;//QQ兑换成功
    /**
     * Entry source read back from the start intent. The join request sends it as the source
     * parameter, but only when it is not null.
     */
    FromEnum fromEnum;

    /**
     * Stores the entry source under the fromEnum extra, which parseIntent reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, FromEnum fromEnum) {
        Intent intent = new Intent(context, EvtaLinActivity.class);
        intent.putExtra("fromEnum", fromEnum);
        context.startActivity(intent);
    }

    /**
     * The order matters. Views must be bound before initData starts the network load, because that
     * callback writes into them. Registration comes last so that a sticky MessageEvent, delivered
     * during register, finds the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_cards);
        parseIntent();
        initView();
        initData();
        registerListeners(true);
    }

    private void parseIntent() {
        fromEnum = (FromEnum) getIntent().getSerializableExtra("fromEnum");
    }

    /**
     * Routes the back, rule, card-number, finish and submit clicks to onClick. It also installs
     * delegates on the universal-card, mining and task widgets so their clicks reach the request
     * methods below. The submit button starts disabled until checkBtnStatus finds enough
     * fragments.
     */
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        tv_card_number = findViewById(R.id.tv_card_number);
        tt_root_view = findViewById(R.id.tt_root_view);
        scrollView = findViewById(R.id.scrollView);
        tv_card_number.setOnClickListener(this);
        view_guide_target1 = findViewById(R.id.view_guide_target1);
        view_guide_target2 = findViewById(R.id.view_guide_target2);
        view_guide_target3 = findViewById(R.id.view_guide_target3);
        view_guide_target4 = findViewById(R.id.view_guide_target4);
        selectGoodsView = findViewById(R.id.selectGoodsView);
        iv_banner = findViewById(R.id.iv_banner);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        tv_count_time = findViewById(R.id.tv_count_time);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setEnabled(false);
        tv_submit.setOnClickListener(this);
        collect9CardView = (Collect9CardView) findViewById(R.id.collect9CardView);
        view_patchwork = findViewById(R.id.view_patchwork);
        ll_card = findViewById(R.id.ll_card);
        banner_virtualsalelist = findViewById(R.id.banner_virtualsalelist);
        //初始化通用卡视图
        universalCardView = findViewById(R.id.universalCardView);
        universalCardView.setDelegate(new UniversalCardView.UniversalCardDelegate() {
            @Override
            public void onConvertClick() {
                showSelectUniversalCardsDialog();
            }

            @Override
            public void onChargeClick() {
                // If the cached charge response says the limit is reached, the stored limit text
                // is shown and no ad plays. Otherwise the reward video plays, and charge is
                // requested with is_self 0 from onAdClose.
                if (chargeResp != null && chargeResp.next_time_limit == 1) {
                    RewardHelper.showLimitDialog(mContext, chargeResp.limit_info);
                } else {
                    RewardVideoHelper.showRewardVideoAd(mActivity, "UNIVERSAL_CARD_VEDIO", new RewardVideoHelper.RewardCallback() {
                        @Override
                        public void onAdClose() {
                            LogUtil.logTest("showAdDialog onAdClose");
                            charge(mContext, 0);
                        }


                    });
                }
            }
        });
        //初始化挖矿视图
        miningView = findViewById(R.id.miningView);
        miningView.setDelegate(new MiningView.OnMiningFinishListener() {
            @Override
            public void onMiningFinished() {
                // The limit check reads the cached miningResp. Below the limit, the gift box
                // dialog leads on to the ad and then to the mining request.
                if (miningResp != null && miningResp.next_time_limit == 1) {
                    RewardHelper.showLimitDialog(mContext, miningResp.limit_info);
                } else {
                    showGifBoxDialog(mContext);
                }
            }
        });
        //初始化任务视图
        tasksView = findViewById(R.id.tasksView);
        tasksView.setDelegate(new TasksView.TasksDelegate() {
            @Override
            public void onWatchAdClick() {//观看视频
                // The video task is reported from onReward, unlike the charge and mining flows,
                // which act on onAdClose.
                RewardVideoHelper.showRewardVideoAd(mActivity, "CARD_TASK_VEDIO", new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onReward() {
                        LogUtil.logTest("showAdDialog onAdClose");
                        compeleteVedioTaskItem(mContext);//完成视频任务
                    }

                });
            }

            @Override
            public void onShareClick() {
                // The share image URL comes from detailDto, so before any detail has loaded this
                // click does nothing.
                if (detailDto == null) {
                    return;
                }
                // The share task is reported only from the success callback; a failed share sends
                // nothing.
                RewardHelper.shareImageWithCallback(mActivity, detailDto.share_img_url, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        compeleteShareTaskItem();
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }
                });
            }

            @Override
            public void onTaskReward(int rewardType) {
                //任务奖励
                compeleteTaskGetReward(rewardType);
            }

            @Override
            public void onInviteClick() {//邀请好友（分享统一卡）
                if (detailDto == null) {
                    return;
                }
                // Shares the invite page built from detailDto's share_user fields. No request
                // follows here; the invite reward is claimed separately through onInviteReward.
                FileDownloader.shareWebPage(mActivity, detailDto.share_user_title,
                        detailDto.share_user_detail,
                        detailDto.share_user_url,
                        detailDto.share_user_icon, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object obj) {

                            }

                            @Override
                            public void onFailure(ResponseBean responseBean) {

                            }
                        });
            }

            @Override
            public void onInviteReward() {
                //分享统一卡，领取统一卡
                showSelectShareFriendUniversalCardsDialog();
            }
        });
        // Called after every view is bound. The posted runnable inside reads ll_card's position
        // only once layout has placed it.
        initCardViewY();
    }

    /**
     * Calls the base handler first, then dispatches by view id. The card-number click scrolls
     * inside post so the scroll happens after any pending layout.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_rule: {
                showRuleDialog();
                break;
            }
            case R.id.tv_card_number: {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, cardViewY);
                    }
                });
                break;
            }
            case R.id.tv_finish: {
                showCloseDialog();
                break;
            }
            case R.id.tv_submit: {//合成
                showCollectSuccessDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Restores the limit responses saved by earlier requests before anything else. This lets the
     * delegate limit checks work before the first mining or charge call, and then the campaign
     * load starts.
     */
    private void initData() {
        miningResp = AppDataManager.getInstance().getResponseData("miningResp");
        chargeResp = AppDataManager.getInstance().getResponseData("chargeResp");
        getCardCollectionInfo();
    }

    //启动倒计时
    private void startCountDownTimer() {
        // Without a detail there is no end_time to count toward, so no timer is created.
        if (detailDto == null) {
            return;
        }
        final String endTime = detailDto.end_time;
        //以距结束的剩余时间为总时长,每1000毫秒刷新一次
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The total duration is the time remaining at creation. Each tick recomputes the remainder
        // from end_time instead of using millisUntilFinished, so the label follows the clock.
        // Example: with 90500 ms left, the label receives 90500 / 1000 = 90 seconds to format.
        countDownTimer = new CountDownTimer(RewardHelper.getRemainingMillis(endTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long millis = RewardHelper.getRemainingMillis(endTime);
                // A negative remainder means end_time passed between ticks. onFinish is called
                // directly so the detail reload happens, and the timer is cancelled to stop
                // further ticks.
                if (millis < 0) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                tv_count_time.setText(RewardHelper.formatActivityCountdown(millis / 1000));
            }

            @Override
            public void onFinish() {
                // The final label is recomputed from end_time. The detail is then reloaded so
                // dealDetailData sees the passed end time and shows the timeout dialog, unless the
                // server reports status 2.
                long millis = RewardHelper.getRemainingMillis(endTime);
                tv_count_time.setText(RewardHelper.formatActivityCountdown(millis / 1000));
                getJoinCardCollectionDetail(mContext, join_card_collection_id); //刷新任务状态
            }
        };
        countDownTimer.start();
    }

    //查询集卡活动
    private void getCardCollectionInfo() {
        final Context context = mContext;
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance().setSuffix("?ss_id=" + AppPrefs.getPhoneNum(mContext))
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            // This payload is cast to CollectionsDto, while the action endpoints
                            // below cast theirs to ResponseDataDto.
                            if (((CollectionsDto) dto.data).data_type == 1) {//显示选品页面
                                showSelectGoosDialog((CollectionsDto) dto.data);
                                selectGoodsView.setVisibility(View.VISIBLE);
                            } else if (((CollectionsDto) dto.data).data_type == 2) {
                                dealDetailData((CollectionsDto) dto.data);
                                selectGoodsView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                    }
                });
        CardCollectionApi.getInstance().fetchCardCollectionInfo(builder);
    }

    /**
     * Every detail response passes through here. It stores the detail and its join id, then fills
     * the header texts and banner image. It picks a status dialog: status 2 shows the success
     * dialog, and status 3 or a passed end_time shows the timeout dialog. Only otherwise is the
     * countdown restarted. Because each refresh re-runs this method, the status dialog appears
     * again on every reload while that state holds.
     */
    private void dealDetailData(CollectionsDto item) {
        detailDto = item.join_card_collection_detail;
        join_card_collection_id = detailDto.join_card_collection_id;
        tv_card_number.setText(String.format(getString(R.string.collect_card_my_fragment), detailDto.card_num));
        ImageLoader.getInstance().displayImage(iv_banner, detailDto.head_img_url);
        tv_goods_name.setText(String.format(getString(R.string.collect_card_exchange_gift), detailDto.card_group_num, detailDto.title));
        boolean isEnd = RewardHelper.getRemainingMillis(detailDto.end_time) <= 0;
        if (detailDto.status == 2) {
            showCollectSuccessDialog();
        } else if (detailDto.status == 3 || isEnd) {//已经结束
            showOverTimeDialog();
        } else {//正在进行中
            if (!isEnd) {
                startCountDownTimer();
            }
        }
        tv_submit.setText(String.format(getString(R.string.collect_card_compound), detailDto.title));
        collect9CardView.setDatas(detailDto);
        checkBtnStatus(detailDto);
        // Colour is applied to the root view and the status bar only when the value is seven
        // characters long, the length of a #RRGGBB string such as #FF8800. Any other value keeps
        // the layout's default.
        if (!TextUtils.isEmpty(detailDto.color) && detailDto.color.length() == 7) {
            tt_root_view.setBackgroundColor(Color.parseColor(detailDto.color));
            StatusBarUtil.setStatusBarColor(mActivity, Color.parseColor(detailDto.color));
        }
        // The adapter is built once, from the first non-empty exchange_list (VerticalBannerAdapter
        // rejects an empty one). Later detail refreshes do not replace the scrolling list.
        if (virtualSaleListAdapter == null && detailDto.exchange_list != null && !detailDto.exchange_list.isEmpty()) {
            virtualSaleListAdapter = new VirtualBannerAdapter(detailDto.exchange_list);
            banner_virtualsalelist.setAdapter(virtualSaleListAdapter);
            banner_virtualsalelist.start();
        }
        // Universal-card progress is set here from the detail and also in charge from the charge
        // response; both paths update the same view.
        universalCardView.updateCard(detailDto.universal_card_rate, detailDto.universal_card_exchange_status);
        tasksView.setData(detailDto);
    }

    //选择商品
    private void showSelectGoosDialog(final CollectionsDto collections) {
        selectGoodsView.setDatas(collections.cardCollectionList);
        selectGoodsView.setDelegate(new SelectGoodsView.SelectGoodsDelegate() {
            @Override
            public void onGoodsPicked(final GoodsItem goodsItem) {
                joinCardCollection(mContext, collections, goodsItem);
            }
        });
    }

    //规则
    private void showRuleDialog() {
        // Shows the rules from detailDto. Before a detail loads, the dialog opens with no content
        // set.
        CardRuleDialog dialog = new CardRuleDialog(mContext);
        if (detailDto != null) {
            dialog.setContent(detailDto.rule);
        }
        dialog.show();
    }

    //集卡
    private void joinCardCollection(final Context context, final CollectionsDto collections, final GoodsItem item) {
        final Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("card_collection_id", item.card_collection_id);
        // The source parameter is optional. A screen started without fromEnum sends the request
        // without it.
        if (fromEnum != null) {
            params.put("source", fromEnum.getCode());
        }
        // The loading indicator shown here is dismissed in both the success and the failure
        // callback; every request method below keeps the same pairing.
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto dto = (AppResponseDto) obj;
                        ConfirmCardDialog dialog = new ConfirmCardDialog(mContext);
                        dialog.setTitleText(getString(R.string.collect_card_confirm_title));
                        // The free fragment number serves as the card id when picking the patch
                        // image, combined with the item's group size.
                        dialog.setImageRes(collect9CardView.getPatchResId(item.card_group_num, collections.free_card_num));
                        dialog.setNameText(String.format(getString(R.string.collect_card_send_which_fragment), item.title, collections.free_card_num));
                        dialog.setNextText(getString(R.string.collect_card_got_it));
                        dialog.setDescText(String.format(getString(R.string.collect_card_success2exchange), item.card_group_num, item.title));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The flag is saved right after step 1 is shown, so later joins
                                // skip the guide even if this one is abandoned partway.
                                if (!AppPrefs.isEvtaLinGuided(mContext)) {
                                    showGuideStep1();
                                    AppPrefs.setEvtaLinGuided(mContext, true);
                                }
                                //显示插屏广告
                                RewardHelper.showAdUnionDialog(mActivity, InterstitialAdEnum.CP005.getValue());
                            }
                        });
                        dialog.show();
                        // The detail is requested only when the response carries data. Without it,
                        // the picker is still hidden and no detail loads until the next campaign
                        // load.
                        if (dto != null && dto.data != null) {
                            getJoinCardCollectionDetail(context, ((ResponseDataDto) dto.data).join_card_collection_id);
                        }
                        selectGoodsView.resetSelection();
                        selectGoodsView.setVisibility(View.GONE);
                        scrollView.scrollTo(0, 0);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().joinCardCollection(builder);
    }

    //查询参与集卡详情
    private void getJoinCardCollectionDetail(Context context, int joinCardCollectionId) {
        join_card_collection_id = joinCardCollectionId;
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setSuffix(String.format("?ss_id=%s&join_card_collection_id=%s", AppPrefs.getPhoneNum(context), joinCardCollectionId))
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            dealDetailData((CollectionsDto) dto.data);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                    }
                });
        CardCollectionApi.getInstance().fetchJoinCardCollectionDetail(builder);
    }

    /**
     * The guide runs as a chain. Clicking each step's overlay starts the next: step 2 scrolls to
     * the tasks, step 3 to the cards and step 4 to the bottom. A click on step 4 clears all
     * overlays, and each Guide is recorded in guideArray for that cleanup.
     */
    private void showGuideStep1() {
        Guide guide = GuideHelper.showGuide(this, view_guide_target1, new GuideMiningLayer.ClickCallback() {
            @Override
            public void onViewClick(View view) {
                showGuideStep2();
            }
        });
        guideArray.add(guide);
    }

    private void showGuideStep2() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Runs inside post so the position is read after layout. The scroll offset is the
                // tasks view's screen Y minus 300, leaving room above it; for example, a screen Y
                // of 1500 scrolls to 1200. The join flow has just scrolled to the top, so screen Y
                // is close to the content offset.
                int[] location = new int[2];
                tasksView.getLocationOnScreen(location);
                int tasksViewY = location[1];

                scrollView.scrollTo(0, tasksViewY - 300);
                Guide guide = GuideHelper.showGuide(mActivity, view_guide_target2, new GuideTaskLayer.ClickCallback() {
                    @Override
                    public void onViewClick(View view) {
                        showGuideStep3();
                    }
                });
                guideArray.add(guide);
            }
        });
    }

    private void initCardViewY() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // The position is read at first layout, when the scroll view is still at the top.
                // Its screen Y therefore works as a scroll offset for ll_card.
                int[] location = new int[2];
                ll_card.getLocationOnScreen(location);
                cardViewY = location[1];
            }
        });
    }

    private void showGuideStep3() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, cardViewY);
                Guide guide = GuideHelper.showGuide(mActivity, view_guide_target3, new GuideCardsLayer.ClickCallback() {
                    @Override
                    public void onViewClick(View view) {
                        showGuideStep4();
                    }
                });
                guideArray.add(guide);
            }
        });
    }

    private void showGuideStep4() {
        // fullScroll starts right away, but the last overlay is added 150 ms later through
        // mHandler, giving the scroll time to settle before the guide is built on
        // view_guide_target4.
        scrollView.fullScroll(View.FOCUS_DOWN);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Guide guide = GuideHelper.showGuide(mActivity, view_guide_target4, new GuideUniversalLayer.ClickCallback() {
                    @Override
                    public void onViewClick(View view) {
                        clearGuides();
                    }
                });
                guideArray.add(guide);
            }
        }, 150);
    }

    /**
     * Enables synthesis only when every owned card type has at least card_group_num pieces.
     * Example: with card_group_num 3 and counts 3, 4 and 2, the 2 fails and the button turns grey
     * and disabled. A null detail or an empty has_card_list returns early and leaves the button as
     * it was; after initView that is disabled.
     */
    private void checkBtnStatus(CollectionDetailDto detailDto) {
        if (detailDto == null || detailDto.has_card_list == null || detailDto.has_card_list.isEmpty()) {
            return;
        }
        boolean isCanCompound = true;
        int cardGoupNum = detailDto.card_group_num;

        for (CardItemDto itemDto : detailDto.has_card_list) {
            if (itemDto.num < cardGoupNum) {
                isCanCompound = false;
                break;
            }
        }
        if (isCanCompound) {
            tv_submit.setBackgroundResource(R.drawable.rectangle_yellow_25_2);
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setBackgroundResource(R.drawable.rectangle_gray_25);
            tv_submit.setEnabled(false);
        }
    }

    //关闭 重新开始
    private void closeJoinCardCollection(final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        getCardCollectionInfo();
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().closeJoinCardCollection(builder);
    }

    //充能
    private void charge(final Context context, int isSelf) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("is_self", isSelf);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            universalCardView.updateCard(((ResponseDataDto) dto.data).universal_card_rate, ((ResponseDataDto) dto.data).universal_card_exchange_status);
                            if (((ResponseDataDto) dto.data).next_time_limit == 1) {
                                chargeResp = (ResponseDataDto) dto.data;
                                AppDataManager.getInstance().saveResponseData(mContext, "chargeResp", chargeResp);
                            }
                            // The second format argument is a literal percent sign, so the string
                            // resource takes the rate and the symbol as two separate placeholders.
                            ToastUtils.showSuccessToast(String.format(getString(R.string.collect_card_charge_success), ((ResponseDataDto) dto.data).universal_card_rate, "%"));
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                        if (responseBean != null && responseBean.getErrorCode() == 2) {
                            RewardHelper.showLimitDialog(mContext, responseBean.getErrorDesc());
                            chargeResp = new ResponseDataDto();
                            chargeResp.next_time_limit = 1;
                            chargeResp.limit_info = responseBean.getErrorDesc();
                            AppDataManager.getInstance().saveResponseData(mContext, "chargeResp", chargeResp);
                        }
                    }
                });
        CardCollectionApi.getInstance().charge(builder);
    }

    //视频任务
    private void compeleteVedioTaskItem(final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            if (((ResponseDataDto) dto.data).vedio_task_reward_status == 1) {
                                ToastUtils.showSuccessToast(String.format(getString(R.string.collect_card_watch_task_success), getString(R.string.task_watch_ad)));
                            } else {
                                ToastUtils.showSuccessToast(String.format(getString(R.string.collect_card_watch_task_ing), getString(R.string.task_watch_ad)));
                            }
                        }
                        getJoinCardCollectionDetail(context, join_card_collection_id); //刷新任务状态
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().completeVideoTask(builder);
    }

    //挖矿
    private void mining(final Context context, int isSelf) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("is_self", isSelf);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        dealCoinsOrCardResult(context, obj);
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            if (((ResponseDataDto) dto.data).next_time_limit == 1) {
                                miningResp = (ResponseDataDto) dto.data;
                                AppDataManager.getInstance().saveResponseData(mContext, "miningResp", miningResp);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                        if (responseBean != null && responseBean.getErrorCode() == 2) {
                            RewardHelper.showLimitDialog(mContext, responseBean.getErrorDesc());
                            miningResp = new ResponseDataDto();
                            miningResp.next_time_limit = 1;
                            miningResp.limit_info = responseBean.getErrorDesc();
                            AppDataManager.getInstance().saveResponseData(mContext, "miningResp", miningResp);
                        }
                    }
                });
        CardCollectionApi.getInstance().mining(builder);
    }

    //统一卡
    private void useUniversalCard(final Context context, final CardItemDto card) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("card_id", card.id);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        showGetCardSuccessDialog(context, card.id);
                        EventBus.getDefault().post(new TaskEvent());
                        EventBus.getDefault().post(new ActiveEvent());
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().useUniversalCard(builder);
    }

    //分享任务
    private void compeleteShareTaskItem() {
        final Context context = mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto dto = (AppResponseDto) obj;
                        if (dto != null && dto.data != null) {
                            if (((ResponseDataDto) dto.data).share_task_reward_status == 1) {
                                ToastUtils.showSuccessToast(String.format(getString(R.string.collect_card_watch_task_success), getString(R.string.task_share_app)));
                            } else {
                                ToastUtils.showSuccessToast(String.format(getString(R.string.collect_card_watch_task_ing), getString(R.string.task_share_app)));
                            }
                        }
                        //刷新任务状态
                        getJoinCardCollectionDetail(context, join_card_collection_id);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().completeShareTask(builder);
    }

    //任务领取奖励
    private void compeleteTaskGetReward(int type) {
        final Context context = mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("type", type);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        dealCoinsOrCardResult(context, obj);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().completeTaskGetReward(builder);
    }

    //分享通用卡
    private void shareUserUniversalCard(final Context context, CardItemDto card) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("card_id", card.id);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        dealCoinsOrCardResult(context, obj);
                        getJoinCardCollectionDetail(context, join_card_collection_id); //刷新任务状态
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().shareUserUniversalCard(builder);
    }

    //QQ兑换
    private void exchange(String account) {
        final Context context = mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("join_card_collection_id", join_card_collection_id);
        params.put("email", account);
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto dto = (AppResponseDto) obj;
                        isExchangeSuccess = true;
                        SubmitQQSuccessActivity.start(mContext, null, null, 0, FromEnum.COLLECT_CARDS);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        CardCollectionApi.getInstance().exchange(builder);
    }

    /**
     * Chooses the reward dialog. A reward_point above 0 takes precedence over card_id, so a
     * response with both shows only coins. Coins show the coin dialog and reload. A card shows the
     * card dialog, which reloads itself, and posts TaskEvent and ActiveEvent. Neither case just
     * reloads, and null data does nothing at all.
     */
    private void dealCoinsOrCardResult(final Context context, Object obj) {
        AppResponseDto dto = (AppResponseDto) obj;
        if (dto != null && dto.data != null) {
            ResponseDataDto responseDto = (ResponseDataDto) dto.data;
            if (responseDto.reward_point > 0) {
                //领金币
                showGetCoinSuccessDialog(context, responseDto.reward_point, responseDto.point);
                getJoinCardCollectionDetail(context, join_card_collection_id); //刷新任务状态
            } else if (responseDto.card_id > 0) {
                showGetCardSuccessDialog(context, responseDto.card_id);
                EventBus.getDefault().post(new TaskEvent());
                EventBus.getDefault().post(new ActiveEvent());
            } else {
                getJoinCardCollectionDetail(context, join_card_collection_id); //刷新任务状态
            }
        }
    }

    /**
     * Without a detail, the dialog shows only the title and button. Dismissing it always shows an
     * interstitial ad. The detail reload happens here, and dealCoinsOrCardResult and
     * useUniversalCard rely on it for the refresh.
     */
    private void showGetCardSuccessDialog(Context context, int cardId) {
        ConfirmCardDialog dialog = new ConfirmCardDialog(context);
        dialog.setTitleText(getString(R.string.collect_card_receive_title));
        dialog.setNextText(getString(R.string.collect_card_got_it));
        if (detailDto != null) {
            dialog.setImageRes(collect9CardView.getPatchResId(detailDto.card_group_num, cardId));
            dialog.setNameText(String.format(getString(R.string.collect_card_send_which_fragment), detailDto.title, cardId));
            dialog.setDescText(String.format(getString(R.string.collect_card_success2exchange), detailDto.card_group_num, detailDto.title));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //显示插屏广告
                RewardHelper.showAdUnionDialog(mActivity, InterstitialAdEnum.CP005.getValue());
            }
        });
        dialog.show();
        getJoinCardCollectionDetail(context, join_card_collection_id); //刷新任务状态
    }

    /**
     * Shows the coin reward with a fixed image. The user's total myCoin is passed to
     * RewardHelper.updatePoint right after show, without waiting for dismissal. No detail reload
     * happens here.
     */
    private void showGetCoinSuccessDialog(Context context, int rewardCoin, int myCoin) {
        ConfirmCardDialog dialog = new ConfirmCardDialog(context);
        dialog.setTitleText(getString(R.string.collect_card_receive_title));
        dialog.setImageRes(R.mipmap.dljb);
        dialog.setNameText(String.format(getString(R.string.collect_card_receive_coins), rewardCoin));
        dialog.setNextText(getString(R.string.collect_card_got_it));
        if (detailDto != null) {
            dialog.setDescText(String.format(getString(R.string.collect_card_success2exchange), detailDto.card_group_num, detailDto.title));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //显示插屏广告
                RewardHelper.showAdUnionDialog(mActivity, InterstitialAdEnum.CP005.getValue());
            }
        });
        dialog.show();
        RewardHelper.updatePoint(myCoin); //更新金币数量
    }

    /**
     * Handles the finish button. Without a detail it does nothing. A running campaign asks for
     * confirmation, where only the blue button closes it; an ended one goes straight to the
     * timeout dialog.
     */
    private void showCloseDialog() {
        if (detailDto == null) {
            return;
        }
        if (detailDto.status != 3 && RewardHelper.getRemainingMillis(detailDto.end_time) > 0) {//未结束
            ConfirmCollectDialog dialog = new ConfirmCollectDialog(mContext);
            dialog.setTitleImage(R.mipmap.jieshubiaoti);
            dialog.setTitleText(getString(R.string.collect_card_re_start));
            dialog.setYellowText(getString(R.string.collect_card_continue));
            if (detailDto != null) {
                dialog.loadContentImage(detailDto.good_img_url);
            }
            dialog.setListener(new ConfirmCollectDialog.ConfirmCollectListener() {
                @Override
                public void onYellowClick() {
                }

                @Override
                public void onBlueClick() {
                    closeJoinCardCollection(mContext);
                }

                @Override
                public void onCloseClick() {
                }
            });
            dialog.show();
        } else {
            showOverTimeDialog();
        }
    }

    /**
     * Offers a single restart button that closes the current join and reloads. Closing the dialog
     * finishes the activity instead.
     */
    private void showOverTimeDialog() {
        ConfirmCollectDialog dialog = new ConfirmCollectDialog(mContext);
        dialog.setTitleImage(R.mipmap.jikashibeibt);
        dialog.setTitleText(getString(R.string.collect_card_timeout));
        if (detailDto != null) {
            dialog.loadContentImage(detailDto.good_img_url);
        }
        dialog.showYellowButtonOnly();
        dialog.setYellowText(getString(R.string.collect_card_timeout_re_start));
        dialog.setListener(new ConfirmCollectDialog.ConfirmCollectListener() {
            @Override
            public void onYellowClick() {
                closeJoinCardCollection(mContext);
            }

            @Override
            public void onBlueClick() {
            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shown for status 2 in dealDetailData and from the submit button. Its next button leads to
     * the account entry dialog and then to the exchange request.
     */
    private void showCollectSuccessDialog() {
        CardSuccessDialog dialog = new CardSuccessDialog(mContext);
        if (detailDto != null) {
            dialog.loadImage(detailDto.good_img_url);
            dialog.setDesc(String.format(getString(R.string.collect_card_compound_success), detailDto.title));
        }
        dialog.setListener(new CardSuccessDialog.SuccessListener() {
            @Override
            public void onNextClick() {
                //QQ兑换
                showQQExchangeDialog();
            }
        });
        dialog.show();
    }

    /**
     * The entered account goes straight into exchange; any checking of its format happens in the
     * dialog, if anywhere.
     */
    private void showQQExchangeDialog() {
        InputAccountDialog inputAccountDialog = new InputAccountDialog(mContext);
        inputAccountDialog.setAccountCallback(new InputAccountDialog.AccountCallback() {
            @Override
            public void onAccountInput(String account) {
                //填写QQ，提交
                exchange(account);
            }
        });
        inputAccountDialog.show();
    }

    /**
     * Both card pickers index detailDto.has_card_list with the position the dialog reports, so the
     * dialog must list the cards in that order. This picker claims the invite reward; the next one
     * converts a universal card.
     */
    private void showSelectShareFriendUniversalCardsDialog() {
        CardSelectDialog dialog = new CardSelectDialog(mContext);
        dialog.setCardData(detailDto);
        dialog.setListener(new CardSelectDialog.CardSelectListener() {
            @Override
            public void onCardSelected(int position) {
                if (detailDto != null) {
                    shareUserUniversalCard(mContext, detailDto.has_card_list.get(position));
                }
            }
        });
        dialog.show();
    }

    private void showSelectUniversalCardsDialog() {
        CardSelectDialog dialog = new CardSelectDialog(mContext);
        dialog.setCardData(detailDto);
        dialog.setListener(new CardSelectDialog.CardSelectListener() {
            @Override
            public void onCardSelected(int position) {
                if (detailDto != null) {
                    useUniversalCard(mContext, detailDto.has_card_list.get(position));
                }
            }
        });
        dialog.show();
    }

    /**
     * Continues the mining flow. The next button plays the reward video and requests mining with
     * is_self 0 when the ad closes; closing the box shows an interstitial ad instead.
     */
    private void showGifBoxDialog(final Context context) {
        GifBoxDialog dialog = new GifBoxDialog(context);
        dialog.setListener(new GifBoxDialog.GifBoxListener() {
            @Override
            public void onNextClick() {
                RewardVideoHelper.showRewardVideoAd(mActivity, "MINING_VEDIO", new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onAdClose() {
                        LogUtil.logTest("showAdDialog onAdClose");
                        mining(context, 0);
                    }

                });
            }

            @Override
            public void onCloseClick() {
                //显示插屏广告
                RewardHelper.showAdUnionDialog(mActivity, InterstitialAdEnum.CP008.getValue());
            }
        });
        dialog.show();
    }

    /**
     * A single flag serves onCreate, which registers, and onDestroy, which unregisters.
     */
    private void registerListeners(boolean register) {
        if (register) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky, so a MessageEvent posted before this screen registered is still delivered on
     * registration. A sign-in change reloads the detail, and a centre-tab change re-checks whether
     * the campaign has ended and shows the timeout dialog. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("TYPE_SIGN_STATUS_CHANGED".equals(messageEvent.type)) {//签到
            getJoinCardCollectionDetail(mContext, join_card_collection_id);
        } else if ("TYPE_TAB_CENTER_CHANGED".equals(messageEvent.type)) {
            if (detailDto == null) {
                return;
            }
            boolean isEnd = detailDto.status == 3 || RewardHelper.getRemainingMillis(detailDto.end_time) <= 0;
            if (isEnd) {//已经结束
                showOverTimeDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // countDownTimer is non-null only after a detail has started it, so the first resume
        // during loading does nothing. Rebuilding from end_time corrects for the time spent
        // paused, when onPause had cancelled it; once end_time has passed it is not rebuilt.
        if (countDownTimer != null && RewardHelper.getRemainingMillis(detailDto.end_time) > 0) {
            startCountDownTimer();
        }
        // A pending photo share is completed only once a campaign is joined. The flag is cleared
        // in every case so it is not reported again on a later resume.
        if (AppHelper.photoSharePending && join_card_collection_id > 0) {
            compeleteShareTaskItem();
        }
        AppHelper.photoSharePending = false;
        if (isExchangeSuccess) {
            getCardCollectionInfo();
            isExchangeSuccess = false;
        }
    }

    /**
     * Stops the countdown while the screen is hidden; onResume rebuilds it from end_time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Releases what this screen started: the timer, the scrolling banner, the EventBus
     * subscription, the guide overlays and an interstitial ad slot.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (banner_virtualsalelist != null) {
            banner_virtualsalelist.stop();
        }
        registerListeners(false);
        clearGuides();
        RewardHelper.releaseInterstitialAd(InterstitialAdEnum.CP009.getValue());
    }

    /**
     * Clears each recorded overlay, skipping null entries, then empties the list. A second call,
     * from onDestroy after the last guide step, therefore does nothing.
     */
    private void clearGuides() {
        for (Guide guide : guideArray) {
            if (guide != null) {
                guide.clear();
            }
        }
        guideArray.clear();
    }
}
