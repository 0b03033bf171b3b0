/*
 * Runs the activity panel shown by a CollectActivityView: it answers the view's bubble, gift and
 * collect clicks, chooses the dialog, navigation or request that each click leads to, and sends
 * the results back to the view. The timed box works as a loop: onGiftClick shows a rewarded ad,
 * its reward opens the box through the server, and refreshTreasureState reads the
 * OpenTreasureModel stored in AppPrefs to show it as ready, counting down or used up. Call
 * setActivity, setCollectView and setTaskModel before clicks arrive, because most paths use
 * activity and collectView directly. detach cancels the timer and drops the view, so network
 * replies that arrive later leave the UI alone. While no task model is set, clicks post an
 * ActiveEvent instead of acting.
 */
package cn.brirelin.fortunecat.active;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ExchangeActivityModel;
import cn.brirelin.fortunecat.data.model.OpenTreasureModel;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.dialog.RuleDialog;
import cn.brirelin.fortunecat.ui.widget.ActiveBubbleView;
import cn.brirelin.fortunecat.ui.widget.CollectActivityView;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.InAppReview;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import evtalin.activity.EvtaLinActivity;

import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib.util.rapid.DateUtils;
import lib.util.rapid.ToastUtils;
import lib.util.timeformat.TimeFormatUtils;

import org.greenrobot.eventbus.EventBus;

import questionsanswers.activity.AnswerHomeV2Activity;

/**
 * 活动气泡 Presenter
 * <p>
 * 负责管理 CollectActivityView 的业务逻辑：
 * - 活动气泡的点击处理
 * - 定时宝箱的领取流程（广告 -> 开启宝箱）
 * - 定时宝箱 UI 状态刷新
 * - 打开次数耗尽后恢复到"领取完成"状态（依赖 AppPrefs 持久化）
 * - 问答弹窗、兑换流程
 */
public class ActiveBubblePresenter implements CollectActivityView.CollectActivityListener {

    /**
     * Null after detach. The request and timer callbacks check it before they touch the UI, so
     * replies that come after the page has left do nothing.
     */
    private CollectActivityView collectView;
    /**
     * Non-null only while a box countdown runs. isCountingDown depends on this, so each way the
     * timer ends (cancelCountDown or onFinish) sets it back to null.
     */
    private CountDownTimer countDownTimer;

    /** 当前活动任务数据模型 */
    private ActivityTaskModel taskModel;

    /**
     * Set by setActivity. It is the Context for the dialogs, navigation, requests and review
     * prompt that bubble and gift clicks start.
     */
    private Activity activity;

    /** 标记抖音任务已触发，待 onResume 时发送事件刷新气泡 */
    private boolean douyinPending;

    /**
     * 通过上下文获取字符串资源
     *
     * @param context 上下文
     * @param resId   资源 ID
     * @return 字符串资源
     */
    public String getStringRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 获取格式化字符串资源
     *
     * @param resId      资源 ID
     * @param formatArgs 格式化参数
     * @return 格式化后的字符串
     */
    public String getStringFormat(Context context, int resId, Object... formatArgs) {
        // formatArgs go straight to Resources.getString, so their count and types must match the
        // resource's placeholders. For example, the exchange confirmation text takes two numbers.
        return context.getResources().getString(resId, formatArgs);
    }

    /**
     * 设置活动任务数据模型
     *
     * @param taskModel 活动任务数据
     */
    public void setTaskModel(ActivityTaskModel taskModel) {
        this.taskModel = taskModel;
    }

    /**
     * 绑定页面 View
     *
     * @param view 页面 View（用于渲染 UI、动画等展示操作）
     */
    public void setCollectView(CollectActivityView view) {
        this.collectView = view;
    }

    /**
     * 解绑页面 View，停止倒计时并清理引用
     */
    public void detach() {
        // The timer is cancelled before the view is dropped, so no tick arrives after detach.
        cancelCountDown();
        collectView = null;
    }

    /**
     * 页面恢复时调用
     * <p>
     * 1. 处理待领取的分享奖励
     * 2. 刷新宝箱状态
     * 3. 抖音任务触发过则发送事件刷新气泡
     */
    public void onResume() {
        // AppHelper.photoSharePending is a static flag. The share reward is claimed with the
        // stored task share image only when the flag is set.
        if (AppHelper.photoSharePending) {
            RewardHelper.claimShareReward(activity, AppDataManager.getInstance().getTaskShareImg());
        }
        // Cleared after the check, so returning to the page again cannot claim the same share a
        // second time.
        AppHelper.photoSharePending = false;

        // The old timer is dropped first. refreshTreasureState then restarts it from the stored
        // open time if the box is still cooling down, so the shown time matches the clock again
        // after a pause.
        cancelCountDown();
        refreshTreasureState();
        // douyinPending is set only by a DOUYIN bubble click, so the event is posted once, on the
        // first resume after that click.
        if (douyinPending) {
            EventBus.getDefault().post(new ActiveEvent());
            douyinPending = false;
        }
    }

    // ==================== 宝箱状态刷新 ====================

    /**
     * 根据持久化状态刷新宝箱 UI
     * <p>
     * - 从 AppPrefs 加载 OpenTreasureModel 获取最后开启时间、每日上限等信息
     * - 若今天已开启且达到每日上限：显示"领取完成"状态
     * - 其他情况：显示"可领取"状态
     */
    public void refreshTreasureState() {
        // May be null when nothing has been saved yet; in that case the box is offered.
        OpenTreasureModel model = AppPrefs.getOpenTreasureModel();
        if (model == null) {
            collectView.showGiftReady();
            return;
        }
        String lastOpenTime = model.getLast_open_time();
        if (TextUtils.isEmpty(lastOpenTime)) {
            collectView.showGiftReady();
            return;
        }
        // The stored time is a formatted string that DateUtils parses back. The checks below
        // compare calendar year and day-of-year in the default time zone, not a 24-hour span.
        Date last = DateUtils.parseDate(lastOpenTime);
        Calendar lastOpenCalendar = Calendar.getInstance();
        lastOpenCalendar.setTime(last);
        Calendar today = Calendar.getInstance();

        int lastOpenYear = lastOpenCalendar.get(Calendar.YEAR);
        int todayYear = today.get(Calendar.YEAR);
        int lastOpenDayOfYear = lastOpenCalendar.get(Calendar.DAY_OF_YEAR);
        int todayOfYear = today.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = lastOpenYear == todayYear;
        // Example: opened on day 365 of last year and today is day 2; the year check alone makes
        // the box ready again. A stored time later than today matches neither branch and leaves
        // the view as it was.
        if (lastOpenYear < todayYear || (sameYear && lastOpenDayOfYear < todayOfYear)) { // 之前某天打开的 可以再次打开
            collectView.showGiftReady();
        } else if (sameYear && lastOpenDayOfYear == todayOfYear) {// 今天打开的
            // The daily limit is checked before the cooldown, so a used-up day shows the used-up
            // state even while a cooldown would still be running.
            if (model.isTodayLimit()) { // 已达每日上限
                collectView.showGiftReceiveOut();
            } else {
                long openTime = lastOpenCalendar.getTime().getTime();
                long todayTime = today.getTime().getTime();
                // Remaining time = countdown_second*1000 - elapsed. Example: countdown_second 600,
                // opened 4 minutes ago: elapsed 240000 ms is below 600000, so the timer starts
                // with 360000 ms and counts down from about 06:00. If elapsed has reached the
                // cooldown, the box is offered.
                if (todayTime - openTime < model.getCountdown_second() * 1000) {
                    startCountDown(model.getCountdown_second() * 1000L - (todayTime - openTime));
                } else {
                    collectView.showGiftReady();
                }
            }
        }
    }

    /**
     * Shows the remaining time (mm:ss) on the box, then offers it again.
     */
    private void startCountDown(long millis) {
        // Replaces any running timer, so only one CountDownTimer updates the box at a time.
        cancelCountDown();
        countDownTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long left) {
                // Remaining milliseconds are floored to whole seconds and split into minutes and
                // seconds: 125999 ms gives 125 s and shows 02:05. Locale.US keeps the digits ASCII
                // whatever the device language.
                long seconds = left / 1000;
                if (collectView != null) {
                    collectView.setGifCountDown(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the box is shown as ready, so isCountingDown turns false and the
                // next gift click gets through.
                countDownTimer = null;
                if (collectView != null) {
                    collectView.showGiftReady();
                }
            }
        };
        countDownTimer.start();
    }

    private boolean isCountingDown() {
        // Gates onGiftClick. It is true from startCountDown until the timer finishes or is
        // cancelled.
        return countDownTimer != null;
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // ==================== 问答 ====================

    /**
     * 显示问答弹窗
     * 从 taskModel 获取问答内容并展示 RuleDialog
     */
    public void showQaDialog(Context context) {
        // With no task model there is no qa text, so the click does nothing.
        if (taskModel == null) {
            return;
        }
        RuleDialog dlg = new RuleDialog(context);
        dlg.setContentText(taskModel.getQa());
        dlg.show();
    }

    // ==================== 兑换 ====================

    /**
     * 显示兑换活动次数为金币的弹窗
     * <p>
     * 流程：
     * 1. 若不满足兑换条件（不足 exchange_limit），显示"活动次数不足"提示
     * 2. 若满足兑换条件，计算可兑换数量和金币数量，显示确认弹窗
     * 3. 确认后调用 ApiRequests.exchangeActivityToPoint 发起兑换请求
     */
    public void showExchangeDialog(Context context) {
        if (null == taskModel) {
            EventBus.getDefault().post(new ActiveEvent());
            return;
        }
        // Stops when RewardHelper.requireLogin returns true; no dialog is built.
        if (RewardHelper.requireLogin(context)) {
            return;
        }

        int activityNum = taskModel.getActivity_num();
        int exchangeLimit = taskModel.getActivity_exchange_limit();

        String title = context.getString(R.string.dialog_title_tips);
        RewardAdDialog dialog = new RewardAdDialog(context, "NORMAL_BOTTOM");
        // This comparison picks between the confirm dialog and the not-enough notice, which shows
        // exchange_limit.
        if (activityNum >= exchangeLimit) {
            // 满足兑换条件
            int pointRate = taskModel.getPoint_exchange_rate();
            // Only whole multiples of the limit are offered. With activity_num 23, limit 10 and
            // rate 50: 10*(23/10)=20 are offered, 3 stay, and the dialog shows 20 and 1000.
            int exchangeNum = exchangeLimit * (activityNum / exchangeLimit);
            int exchangeMoney = pointRate * exchangeNum;
            dialog.setFourTexts(title, getStringFormat(context, R.string.active_exchange_confirm_content, exchangeNum, exchangeMoney),
                    getStringRes(context, R.string.confirm_exchange), getStringRes(context, R.string.cancel));
            dialog.setListener(new RewardAdDialog.DefaultListener() {
                @Override
                public void onConfirm() {
                    // The request goes out only after confirmation. The amounts shown are worked
                    // out locally and are not passed to it.
                    exchangePoints(context);
                }
            });
        } else {
            // 不满足兑换条件
            dialog.setTextsHideCancel(title, context.getString(R.string.active_exchange_limit, exchangeLimit), context.getString(R.string.confirm_known));
        }
        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    /**
     * 调用兑换接口将活动次数兑换为金币
     * <p>
     * 兑换成功后发送 ActiveEvent 刷新页面数据，
     * 并通知重新加载用户数据
     */
    private void exchangePoints(Context context) {
        ApiRequests.exchangeActivityToPoint(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null body counts as no result: no toast and no reload.
                if (o == null) {
                    return;
                }
                ToastUtils.showToast(getStringRes(context, R.string.active_exchange_success));
                // Task listeners (through ActiveEvent) and user-data listeners (through
                // UserEventDispatcher) are both asked to reload after a successful exchange.
                EventBus.getDefault().post(new ActiveEvent());

                UserEventDispatcher.getInstance().notifyReloadUserData();
            }

            // Failures are ignored here; no toast and no reload.
            @Override
            public void onFailure(ResponseBean errorBean) {
            }
        });
    }

    // ==================== 活动气泡点击 ====================

    private void onCompletedBubbleClick(final ActiveBubbleView activeBubbleView) {
        // Sends the bubble task's vedio_num and type. The reply's activity_num and point drive the
        // fly animation from this bubble.
        ActivityTaskModel.TaskInfo task = activeBubbleView.getTaskInfo();
        ApiRequests.collectActivityNum(activity, task.getVedio_num(), task.getType(), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null || collectView == null) {
                    return;
                }
                // Raw cast, because the callback receives Object; data is then read as an
                // ExchangeActivityModel.
                AppResponseDto<ExchangeActivityModel> responseDto = (AppResponseDto) o;
                int num = responseDto.data.getActivity_num();
                int gold = responseDto.data.getPoint();
                collectView.playBubbleFlyAnimation(activeBubbleView, num, gold);

                // The review prompt is asked for at most once. The scored flag is saved right
                // after the first successful collection.
                if (!AppPrefs.isScored(activity)) {
                    InAppReview.requestReview(activity);
                    AppPrefs.setScored(activity, true);
                }
            }

            @Override
            public void onFailure(ResponseBean errorBean) {

            }
        });
    }

    /**
     * 显示收集卡牌弹窗
     */
    private void showCollectCardDialog(final ActiveBubbleView activeBubbleView) {
        // Each of these bubble dialogs uses the FREE_ACTIVITY_BOTTOM style with the play icon
        // hidden. Only the message and the confirm action differ.
        Context context = activity;
        RewardAdDialog dialog = new RewardAdDialog(context, "FREE_ACTIVITY_BOTTOM");
        dialog.setFourTexts(getStringRes(context, R.string.dialog_title_tips), getStringRes(context, R.string.active_collect_card_content),
                getStringRes(context, R.string.active_collect_card), getStringRes(context, R.string.cancel));
        dialog.setListener(new RewardAdDialog.DefaultListener() {
            @Override
            public void onConfirm() {
                // On confirm, starts EvtaLinActivity with FromEnum.ACTIVE as the source.
                EvtaLinActivity.start(context, FromEnum.ACTIVE);
            }
        });
        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    /**
     * 显示答题弹窗
     */
    private void showAnswerDialog(final ActiveBubbleView activeBubbleView) {
        Context context = activity;
        RewardAdDialog dialog = new RewardAdDialog(context, "FREE_ACTIVITY_BOTTOM");
        dialog.setFourTexts(getStringRes(context, R.string.dialog_title_tips), getStringRes(context, R.string.active_dati_content),
                getStringRes(context, R.string.active_dati), getStringRes(context, R.string.cancel));

        dialog.setListener(new RewardAdDialog.DefaultListener() {
            @Override
            public void onConfirm() {
                // On confirm, starts AnswerHomeV2Activity with FromEnum.ACTIVE as the source.
                AnswerHomeV2Activity.start(context, FromEnum.ACTIVE);
            }
        });
        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog(final ActiveBubbleView activeBubbleView) {
        Context context = activity;
        RewardAdDialog dialog = new RewardAdDialog(context, "FREE_ACTIVITY_BOTTOM");
        dialog.setFourTexts(getStringRes(context, R.string.dialog_title_tips), getStringRes(context, R.string.active_share_content),
                getStringRes(context, R.string.active_share), getStringRes(context, R.string.cancel));
        dialog.setListener(new RewardAdDialog.DefaultListener() {
            @Override
            public void onConfirm() {
                // context is the Activity field, so the cast holds. Any exception from the share
                // is caught and only printed, so the click cannot crash the page.
                try {
                    RewardHelper.shareImage((Activity)context, AppDataManager.getInstance().getTaskShareImg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    /**
     * 显示签到弹窗
     */
    private void showSignDialog(final ActiveBubbleView activeBubbleView) {
        Context context = activity;
        RewardAdDialog dialog = new RewardAdDialog(context, "FREE_ACTIVITY_BOTTOM");
        dialog.setFourTexts(getStringRes(context, R.string.dialog_title_tips), getStringRes(context, R.string.active_sign_content),
                getStringRes(context, R.string.active_sign), getStringRes(context, R.string.cancel));
        dialog.setListener(new RewardAdDialog.DefaultListener() {
            @Override
            public void onConfirm() {
                // On confirm, passes control to RewardHelper's own sign dialog.
                RewardHelper.showSignDialog(context);
            }
        });
        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    /**
     * 显示看视频弹窗
     */
    private void showWatchVideoDialog(final ActiveBubbleView activeBubbleView) {
        Context context = activity;
        RewardAdDialog dialog = new RewardAdDialog(context, "FREE_ACTIVITY_BOTTOM");
        dialog.setFourTexts(getStringRes(context, R.string.dialog_title_tips), getStringRes(context, R.string.active_watch_video_content),
                getStringRes(context, R.string.todo), getStringRes(context, R.string.cancel));
        dialog.setListener(new RewardAdDialog.DefaultListener() {
            @Override
            public void onConfirm() {
                // Opens MainActivity through startPosition with position 3.
                MainActivity.startPosition(context, 3);
            }
        });

        dialog.hidePlayIcon();
        dialog.showDialog();
    }

    @Override
    public void onBubbleClick(final ActiveBubbleView activeBubbleView) {
        // Clicks that come before a task model is set only post ActiveEvent.
        if (null == taskModel) {
            EventBus.getDefault().post(new ActiveEvent());
            return;
        }
        // 子气泡点击回调
        ActivityTaskModel.TaskType type = activeBubbleView.getTaskType();
        // 气泡未完成，则跳转该气泡的逻辑
        if (!activeBubbleView.isTaskCompleted()) {
            ActivityTaskModel.TaskInfo taskInfo = activeBubbleView.getTaskInfo();
            // If the task has a go-to parameter, AdJumpHelper handles it with the task's
            // go_to_type and FromEnum.FREE, and the per-type dialogs below are skipped.
            if (!TextUtils.isEmpty(taskInfo.getGo2Param())) {
                AdJumpHelper.navigate(activity, taskInfo.go_to_type, taskInfo.getGo2Param(), FromEnum.FREE);
                return;
            }
            // Task types not listed here do nothing.
            switch (type) {
                case WATCH_VIDEO:
                    showWatchVideoDialog(activeBubbleView);
                    break;
                case SHARE:
                    showShareDialog(activeBubbleView);
                    break;
                case SIGN:
                    showSignDialog(activeBubbleView);
                    break;
                case CARD_COLLECTION:
                    showCollectCardDialog(activeBubbleView);
                    break;
                case DATI:
                    showAnswerDialog(activeBubbleView);
                    break;
                case DOUYIN:
                    // Only raises the flag. onResume posts ActiveEvent on the next return to the
                    // page.
                    douyinPending = true;
                    break;
            }
        } else {
            // 气泡已完成，请求增加活动次数接口
            onCompletedBubbleClick(activeBubbleView);
        }
    }

    // ==================== 定时宝箱点击 ====================

    @Override
    public void onGiftClick(View view) {
        // While the cooldown runs, a toast replaces the ad.
        if (isCountingDown()) {
            ToastUtils.showToast(AppConfig.getInstance().getString(R.string.active_countdowning));
            return;
        }
        OpenTreasureModel model = AppPrefs.getOpenTreasureModel();
        final Context context = activity;
        // The stored daily limit is checked before any ad is shown, and its limit_info becomes the
        // dialog text.
        if (model != null && model.isTodayLimit()) {
            // 已达免费开启上限，显示提示弹窗
            RewardAdDialog dlg = new RewardAdDialog(context, "NORMAL_BOTTOM");
            dlg.setTextsHideCancel(getStringRes(context, R.string.dialog_title_tips), model.getLimit_info(), getStringRes(context, R.string.confirm_known));
            dlg.hidePlayIcon();
            dlg.showDialog();
            return;
        }
        // openTreasureBox runs only from the onReward callback; onAdClose keeps its empty default.
        RewardAdDialogs.showAd(context, "FREE_BOX_VEDIO", new RewardVideoHelper.RewardCallback() {

            @Override
            public void onReward() {
                openTreasureBox(context);
            }
        });
    }

    /**
     * 就绪气泡的点击领取回调，交由 View 收取该气泡
     */
    @Override
    public void onCollectClick() {
        if (null == taskModel) {
            EventBus.getDefault().post(new ActiveEvent());
            return;
        }
        collectView.collectReadyBubble();
    }
    // ==================== 定时宝箱开启流程 ====================
    // 广告回调 -> 开启宝箱 API -> 显示奖励弹窗 -> 刷新 UI

    /**
     * 调用开启宝箱接口
     * <p>
     * 成功：显示奖励弹窗，刷新宝箱状态
     * 失败：显示"领取完成"状态；
     *   - 错误码 2：已达每日开启上限，写入持久化状态并刷新宝箱 UI
     */
    private void openTreasureBox(Context context) {
        ApiRequests.openTreasureBox(context, new ResponseCallback() {

            @Override
            public void onSuccess(Object o) {
                // A page left (detach) during the request has no view to update.
                if (o == null || ((AppResponseDto) o).data == null || collectView == null) {
                    return;
                }
                // The reply's reward_point fills in the coin amount in the FREE_BOX_BOTTOM dialog.
                AppResponseDto<OpenTreasureModel> responseDto = (AppResponseDto) o;

                RewardAdDialog dlg = new RewardAdDialog(context, "FREE_BOX_BOTTOM");
                dlg.setTextsHideCancel(getStringRes(context, R.string.dialog_title_tips),
                        getStringFormat(context, R.string.active_open_box_get_gold, responseDto.data.getReward_point()),
                        getStringRes(context, R.string.confirm_known));
                dlg.hidePlayIcon();
                dlg.showDialog();

                // Reads the model stored in AppPrefs, not this reply, so the box changes only as
                // far as that stored model says.
                refreshTreasureState();
            }

            @Override
            public void onFailure(ResponseBean errorBean) {
                if (collectView == null) {
                    return;
                }
                // Every failure marks the box as used up. Only error code 2 also saves the limit.
                collectView.showGiftReceiveOut();

                if (errorBean.getErrorCode() == 2) {
                    // 已达每日上限，写入持久化状态并刷新宝箱 UI
                    OpenTreasureModel model = AppPrefs.getOpenTreasureModel();
                    // The model is stamped with the current time, so refreshTreasureState treats
                    // it as opened today and shows the limit.
                    if (model == null) {
                        model = new OpenTreasureModel();
                    }
                    model.setLast_open_time(TimeFormatUtils.formatDateTime(System.currentTimeMillis()));
                    model.setNext_time_limit(1);
                    // The server's error text becomes limit_info, which onGiftClick later shows in
                    // its limit dialog.
                    model.setLimit_info(errorBean.getErrorDesc());
                    // The model is saved as the string from its toString;
                    // AppPrefs.getOpenTreasureModel reads it back.
                    AppPrefs.saveOpenTreasureModel(model.toString());
                    refreshTreasureState();
                }
            }
        });
    }

    /**
     * Must be called before any click, because the bubble, exchange-request and gift flows use
     * this Activity as their Context.
     */
    public void setActivity(Activity act) {
        activity = act;
    }
}
