/*
 * Runs the point-exchange flow for a catalog item. startExchange checks login and the cached user,
 * then offers a reward video when the item costs more points than the user holds, or hands off to
 * dispatchExchange. dispatchExchange picks a path from the user's activity count, the item's point
 * cost and whether it has a URL: open the item directly, ask for an email, or confirm a gold
 * exchange. With pre-examine mode on, requestExchange calls the preExamine API first and shows the
 * email dialog only on success. submitExchangeWithEmail sends the final pointExchange request,
 * then asks for a user-data reload and posts a TaskEvent.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.text.TextUtils;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.SubmitQQSuccessActivity;
import cn.brirelin.fortunecat.ui.dialog.InputAccountDialog;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.http.ResultCallback;
import com.veldera.HttpRequests;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ExchangeHelper {

    /**
     * Entry point for tapping an exchange item; object must be a PointExchangeListBean, or the
     * cast throws ClassCastException. Example: an item costing 500 points with a user at 300 opens
     * the watch-ad dialog, while a user at 500 or more goes on to dispatchExchange.
     */
    public static void startExchange(Context context, int tabId, Object object, FromEnum from) {
        // Stops here whenever RewardHelper.requireLogin returns true.
        if (RewardHelper.requireLogin(context)) {
            return;
        }
        UserDto user = AppDataManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        PointExchangeDto.PointExchangeListBean bean = (PointExchangeDto.PointExchangeListBean) object;
        // The comparison is strict, so a balance exactly equal to the price is enough to exchange.
        if (bean.getPoint() > user.getPoint()) {
            showWatchAdDialog(context, tabId, bean, from);
        } else {
            dispatchExchange(context, tabId, bean, from);
        }
    }

    /**
     * Shown when the user's activity count is below what the item needs; confirming reports action
     * 11 with an empty parameter map and switches MainActivity to position 2.
     */
    private static void showNotEnoughDialog(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        RewardAdDialog dialog = new RewardAdDialog(context, "VEDIO_LIMIT_BOTTOM");
        dialog.setFourTexts(context.getString(R.string.dialog_title_tips),
                context.getString(R.string.activity_not_enough),
                context.getString(R.string.activity_increase),
                context.getString(R.string.cancel));

        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                RewardHelper.reportAction(context, params,11);
                MainActivity.startPosition(context, 2);
            }

            @Override
            public void onClose() {
            }

        });
        dialog.showDialog();
    }

    /**
     * Reads the user again from AppDataManager, so it sees the latest cached activity count rather
     * than a value passed in.
     */
    private static void dispatchExchange(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        UserDto userDto = AppDataManager.getInstance().getUser();
        // Example: need_activity_num 3 against activity_num 2 takes this branch, and the method
        // returns without reaching the URL checks below.
        if (bean.need_activity_num > userDto.activity_num) {
            if (ScreenUtil.isPreExamineEnabled()) {
                requestExchange(context, tabId, bean, from);
            } else {
                showNotEnoughDialog(context, tabId, bean, from);
            }
            return;
        }

        // A free item with a URL is opened directly, and no exchange request is sent.
        if (bean.getPoint() == 0 && !TextUtils.isEmpty(bean.getUrl())) {
            RewardHelper.openExchangeItem(context, bean);
        } else if (TextUtils.isEmpty(bean.getUrl())) {
            //只需要输入邮箱
            if (ScreenUtil.isPreExamineEnabled()) {
                requestExchange(context, tabId, bean, from);
            } else {
                showEmailInputDialog(context, tabId, bean, from);
            }
        } else {
            //确认打开充值，调用兑换接口
            showGoldConfirmDialog(context, tabId, bean, from);
        }
    }

    /**
     * Pre-examine step: it sends ss_id (the stored phone number) and good_id, and shows a
     * non-cancelable loading indicator until the callback dismisses it.
     */
    private static void requestExchange(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        ProgressHelper.showLoading(context, false);
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("good_id", bean.getId());
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object success) {
                        ProgressHelper.dismissDelayed();
                        showEmailInputDialog(context, tabId, bean, from);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                        // Only error codes 1001 and 1002 get a dialog showing the server's error
                        // text; any other failure just closes the loading indicator.
                        if (responseBean.getErrorCode() == 1002 || responseBean.getErrorCode() == 1001) {
                            showErrorDialog(context, responseBean, bean, from);
                        }
                    }
                });
        AppApi.getInstance().preExamine(builder);
    }

    /**
     * Same layout and confirm action as showNotEnoughDialog, but the message is the server's
     * errorDesc instead of a fixed string.
     */
    private static void showErrorDialog(Context context, ResponseBean responseBean, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        RewardAdDialog dialog = new RewardAdDialog(context, "VEDIO_LIMIT_BOTTOM");
        dialog.setFourTexts(context.getString(R.string.dialog_title_tips),
                responseBean.getErrorDesc(),
                context.getString(R.string.activity_increase),
                context.getString(R.string.cancel));
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                RewardHelper.reportAction(context, params,11);
                MainActivity.startPosition(context, 2);
            }

            @Override
            public void onClose() {
            }
        });
        dialog.showDialog();
    }

    /**
     * The message is formatted with the item's point cost and title; confirming opens the item
     * first and then records the exchange.
     */
    private static void showGoldConfirmDialog(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        RewardAdDialog dialog = new RewardAdDialog(context, "NORMAL_BOTTOM");
        dialog.setFourTexts(context.getString(R.string.dialog_title_tips),
                String.format(context.getString(R.string.exchange_by_gold), bean.getPoint(), bean.getTitle()),
                context.getString(R.string.confirm_exchange),
                context.getString(R.string.cancel));
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                //直接打开金币充值项目，再调用兑换接口
                RewardHelper.openExchangeItem(context, bean);
                // A null email leaves the email parameter out of the request, and the success
                // handler then skips SubmitQQSuccessActivity.
                submitExchangeWithEmail(context, tabId, bean, null, from);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }

    /**
     * submitExchangeWithEmail runs only when the dialog reports an entered account through its
     * callback.
     */
    private static void showEmailInputDialog(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {
        InputAccountDialog dialog = new InputAccountDialog(context);
        dialog.setAccountCallback(new InputAccountDialog.AccountCallback() {
            @Override
            public void onAccountInput(String email) {
                submitExchangeWithEmail(context, tabId, bean, email, from);
            }
        });
        dialog.show();
    }

    /**
     * Sends the final exchange request; the loading indicator shown here is dismissed in every
     * callback branch.
     */
    private static void submitExchangeWithEmail(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, String email, FromEnum from) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("good_id", bean.getId());
        // The email key is added only when the text is neither null nor empty.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onSuccess(Object success) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto responseDto = (AppResponseDto) success;
                        // The success screen needs a non-null response, a non-null data object
                        // cast to UserDto, and a non-empty email; its qq, qq_group and reward
                        // point values come from that data.
                        if (responseDto != null && responseDto.data != null && !TextUtils.isEmpty(email)) {
                            SubmitQQSuccessActivity.start(context, ((UserDto) responseDto.data).qq, ((UserDto) responseDto.data).qq_group, ((UserDto) responseDto.data).getReward_point(), from);
                        }
                        // The reload and the TaskEvent are sent after every successful response,
                        // whether or not an email was given.
                        UserEventDispatcher.getInstance().notifyReloadUserData();
                        EventBus.getDefault().post(new TaskEvent());
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }


                    @Override
                    public void onResult(int code, Object data) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        AppApi.getInstance().pointExchange(builder);
    }

    /**
     * Offers a reward video when points are short; the dialog mode comes from the source, HOME or
     * SEARCH each have their own, and any other source, including null, uses NORMAL_BOTTOM.
     */
    private static void showWatchAdDialog(Context context, int tabId, PointExchangeDto.PointExchangeListBean bean, FromEnum from) {

        String mode = "NORMAL_BOTTOM";
        if (FromEnum.HOME.equals(from)) {
            mode = "INDEX_COIN_NOT_BOTTOM";
        } else if (FromEnum.SEARCH.equals(from)) {
            mode = "SEARCH_DOUBLE_ALERT_BOTTOM";
        }

        RewardAdDialog dialog = new RewardAdDialog(context, mode);
        dialog.setFourTexts(AppConfig.getString(R.string.gold_benefits_not_received),
                context.getString(R.string.watch_video_ad_to_earn_gold),
                context.getString(R.string.get_it_right_now),
                AppConfig.getString(R.string.cancel));
        // Video style: the play icon stays shown.
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The video mode follows the same source mapping as the dialog mode above, so each
                // source keeps a matching pair.
                String mode = "NORMAL_VEDIO";
                if (FromEnum.HOME.equals(from)) {
                    mode = "INDEX_BENEFITS_NOT_VEDIO";
                } else if (FromEnum.SEARCH.equals(from)) {
                    mode = "SEARCH_EARN_VEDIO";
                }
                RewardAdDialogs.showVideoAdReward(context, mode, 0);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
    }
}
