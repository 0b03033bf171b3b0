/*
 * Routes a user into a lucky-draw entry from outside the detail screen. openLuckDraw picks between
 * a reminder dialog for a draw that has not started and the detail screen. watchAdThenJoin runs
 * the reward-ad flow, and only on its success callback sends the join request. A join response
 * that carries data opens the detail screen with that fresh LuckDetailDto, and a LuckDrawEvent is
 * posted on the EventBus after every successful response. All members are static and keep no
 * state, so every call depends only on the Context and LuckDrawDto passed in.
 */
package cn.lanlelin.common;

import android.app.Activity;
import android.content.Context;

import cn.lanlelin.common.activity.LuckDrawDetailActivity;
import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.event.LuckDrawEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDetailDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.veldera.HttpRequests;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.AppUtils;
import lib.util.rapid.DateUtils;

/**
 * 有关幸运好礼的通用逻辑
 */
public class LuckDrawLauncher {

    //参与幸运好礼
    private static void joinLuckDraw(final Context context, final LuckDrawDto luckDraw) {
        // The request body has two entries: the phone number stored in AppPrefs as "ss_id", and
        // the draw's own id as "id".
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("id", luckDraw.id);

        // The request is tagged with the caller's context string, so requests from one screen
        // share a tag.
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
                        // The detail screen opens only when the response carries data. The event
                        // below is posted even without data, so listeners still get told that a
                        // join response arrived.
                        if (responseDto != null && responseDto.data != null) {
                            LuckDrawDetailActivity.start(context, luckDraw, (LuckDetailDto) responseDto.data);
                        }
                        EventBus.getDefault().post(new LuckDrawEvent());
                    }
                });
        AppApi.getInstance().joinLotteryDraw(requestBuilder);
    }

    /**
     * The dialog message embeds the draw's end_time, formatted through DateUtils, so the user sees
     * when the draw is due.
     */
    private static void showRemindDialog(final Context context, final LuckDrawDto luckDraw) {
        //显示提醒对话框
        RewardAdDialog dialog = new RewardAdDialog(context, "LUCKDRAW_BUTTOM");
        dialog.setFourTexts(
                context.getString(R.string.dialog_title_tips),
                String.format(context.getString(R.string.luck_draw_remind_title), DateUtils.formatTime(luckDraw.end_time)),
                context.getString(R.string.luck_draw_remind_confirm),
                context.getString(R.string.luck_draw_remind_cancel)
        );
        dialog.hidePlayIcon();
        dialog.setPlayIcon(R.mipmap.yq_icon_fenxian);
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // On confirm, a calendar entry named after the app is added at end_time parsed to
                // milliseconds. The context is cast to Activity, so this path throws
                // ClassCastException if openLuckDraw was called with a non-Activity Context.
                RewardHelper.addCalendarEvent(
                        (Activity) context,
                        AppUtils.getAppName(context),
                        String.format(context.getString(R.string.luck_draw_winning_prize),
                                AppUtils.getAppName(context)),
                        DateUtils.parseTimeMillis(luckDraw.end_time),
                        0
                );
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }

    public static void watchAdThenJoin(final Context context, final LuckDrawDto luckDraw) {
        // The join request is sent only from the success callback. A failure leaves the user
        // unjoined, and nothing is shown.
        RewardAdDialogs.showAdThenCallback(context, "LUCKDRAW_VEDIO", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                joinLuckDraw(context, luckDraw);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }


    public static void openLuckDraw(final Context context, final LuckDrawDto luckDraw) {
        // Only the unstarted status gets the reminder. Every other status opens the detail screen
        // without detail data, and that screen then fetches the detail itself by draw id.
        if (luckDraw.isUnstartStatus()) { //显示下次开奖提醒对话框
            showRemindDialog(context, luckDraw);
        } else { //显示详情页
            LuckDrawDetailActivity.start(context, luckDraw);
        }
    }
}
