/*
 * Drives reward flows built on rewarded video ads. Each public entry shows an ad through
 * RewardVideoHelper and acts when the ad closes: it claims a coin reward or a sign-in from the
 * server, shows a result dialog, or calls the caller back. In the video reward chain, a result
 * dialog can offer a doubling ad that re-enters showVideoAdReward with count one higher. The
 * server's limit state is cached under "vedioAdReward", so later calls stop before the ad.
 * Successful claims refresh user data and post EventBus events. Every Context is cast to Activity,
 * so callers must pass an Activity.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.MessageEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.event.WatchAdVideoEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.dialog.GiftDialog;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;

import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.http.ResultCallback;
import com.veldera.HttpRequests;

import lib.util.rapid.DialogTracker;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RewardAdDialogs {

    public static void showAd(final Context context, final String placement, final RewardVideoHelper.RewardCallback callback) {
        // Only shows the ad and hands the close to the caller's callback; no server request
        // follows.
        RewardVideoHelper.showRewardVideoAd((Activity) context, placement, callback);
    }

    public static void showVideoAdReward(final Context context, final String placement, final int count) {
        // A cached user with next_time_limit 1 means the limit was reached, and the limit dialog
        // replaces the ad. requestReward writes this cache after a limited success or error code
        // 2. When nothing is cached, getMaxUser returns null and the flow goes on to the ad.
        UserDto userDto = AppDataManager.getInstance().getMaxUser("vedioAdReward");
        if (userDto != null && userDto.next_time_limit == 1) {
            RewardHelper.showLimitDialog(context, userDto.limit_info);
            return;
        }

        // The reward is requested only in onAdClose, after the ad has been closed. count is
        // carried through to the result dialog.
        RewardVideoHelper.showRewardVideoAd((Activity) context, placement, new RewardVideoHelper.RewardCallback() {

            @Override
            public void onAdClose() {
                LogUtil.logTest("showAdDialog onAdClose");
                requestVideoReward(context, placement, count);
            }
        });
    }

    private static void requestVideoReward(Context context, String placement, int count) {
        // Video rewards are always claimed with is_self 0.
        requestReward(context, placement, 0, count);
    }

    private static void requestReward(Context context, String placement, int isSelf, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("is_self", isSelf);

        // The loading indicator stays up until one of the callbacks below dismisses it, and each
        // of them does.
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params).setCallback(new ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
                ProgressHelper.dismissDelayed();

                AppResponseDto appResponseDto = (AppResponseDto) data;
            }

            @Override
            public void onSuccess(Object object) {
                ProgressHelper.dismissDelayed();
                AppResponseDto response = (AppResponseDto) object;
                // A null response or null data only dismisses the loader. No dialog is shown, no
                // reload happens and no events are posted.
                if (response != null && response.data != null) {
                    // The doubling dialog is shown first; the user reload is requested after it,
                    // from the same response.
                    showDoubleRewardDialog(context, (UserDto) response.data, placement, count);
                    UserEventDispatcher.getInstance().notifyReloadUserData();

                    // Only a success that carries the limit flag writes the cache. A success
                    // without the flag leaves any existing cache entry as it is.
                    if (((UserDto) response.data).next_time_limit == 1) {
                        AppDataManager.getInstance().saveMaxUser(context, "vedioAdReward", (UserDto) response.data);
                    }
                    // Three separate events are posted, one each for activity, task and
                    // watched-video listeners.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActiveEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TaskEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WatchAdVideoEvent());
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                ProgressHelper.dismissDelayed();
                // Error code 2 is handled as the limit response. The limit dialog is shown, and a
                // UserDto with next_time_limit = 1 and the error text is cached so later calls
                // stop before the ad. Other codes show their error text.
                if (responseBean.getErrorCode() == 2) {
                    showVideoLimitDialog(context, responseBean.getErrorDesc());
                    UserDto userDto = new UserDto();
                    userDto.next_time_limit = 1;
                    userDto.limit_info = responseBean.getErrorDesc();
                    AppDataManager.getInstance().saveMaxUser(context, "vedioAdReward", userDto);
                } else {
                    ToastUtils.showToast(responseBean.getErrorDesc());
                }
            }
        });

        AppApi.getInstance().videoAdReward(requestBuilder);
    }

    private static void showVideoLimitDialog(final Context context, String content) {
        // Uses the server's limit text as the body. Confirm switches to MainActivity at position
        // 3, and the play icon is hidden because no ad follows.
        final RewardAdDialog dialog = new RewardAdDialog(context, "VEDIO_LIMIT_BOTTOM");
        String title = context.getString(R.string.coins_reward_title);
        String obtain = content;
        String cancel = context.getString(R.string.cancel);
        String confirm = context.getString(R.string.coins_other_task);
        dialog.setFourTexts(title, obtain, confirm, cancel);
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                MainActivity.startPosition(context, 3);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }


    private static void showDoubleRewardDialog(final Context context, final UserDto user, final String placement, final int count) {
        Spanned tips = RewardHelper.getObtainGoldText(context, user.getReward_point());

        // An odd count picks coins_continue and CP002; an even count picks coins_double, plus
        // CP001 for the placements that take it. For example, starting at count 0 gives an even
        // dialog; confirming passes 1, which gives an odd dialog; the next confirm passes 2.
        final boolean isDoubleMaxLimit = count % 2 != 0;

        String buttonOfAlert = "NORMAL_BOTTOM";
        String adPlacement = null;

        // Maps the source placement to the dialog's style key. Any other placement keeps
        // NORMAL_BOTTOM.
        if ("INDEX_EARN_VEDIO".equals(placement)) {
            buttonOfAlert = "INDEX_DOUBLE_ALERT_BOTTOM";
        } else if ("SEARCH_EARN_VEDIO".equals(placement)) {
            buttonOfAlert = "SEARCH_DOUBLE_ALERT_BOTTOM";
        } else if ("DAY_TASK_EARN_COIN".equals(placement)) {
            buttonOfAlert = "TASK_DOUBLE_ALERT_BOTTOM";
        } else if ("INDEX_BENEFITS_NOT_VEDIO".equals(placement)) {
            buttonOfAlert = "INDEX_COIN_NOT_BOTTOM";
        }

        // Chooses the interstitial that runs on cancel or close. Placements not listed here leave
        // it null, and that null is still passed to showAdUnionDialog.
        if ("INDEX_EARN_VEDIO".equals(placement) || "SEARCH_EARN_VEDIO".equals(placement)
                || "INDEX_BENEFITS_NOT_VEDIO".equals(placement)) {
            adPlacement = isDoubleMaxLimit ? InterstitialAdEnum.CP002.getValue() : InterstitialAdEnum.CP001.getValue();
        } else if ("DAY_TASK_EARN_COIN".equals(placement)) {
            adPlacement = InterstitialAdEnum.CP003.getValue();
        }

        final RewardAdDialog dialog = new RewardAdDialog(context, buttonOfAlert);
        String title = context.getString(R.string.coins_reward_title);
        int buttonOfText = isDoubleMaxLimit ? R.string.coins_continue : R.string.coins_double;
        String confirm = context.getString(buttonOfText);
        String cancel = context.getString(R.string.cancel);
        dialog.setFourTexts(title, tips, confirm, cancel);

        final String finalAdPlacement = adPlacement;
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
                RewardHelper.showAdUnionDialog((Activity) context, finalAdPlacement);
            }

            @Override
            public void onConfirm() {
                // Confirm maps each source placement to its doubling ad placement, and any other
                // placement is reused unchanged. For example, INDEX_EARN_VEDIO becomes
                // INDEX_DOUBLE_ALERT_VEDIO. That placement matches none of the checks above, so
                // the next dialog uses NORMAL_BOTTOM with a null interstitial.
                String nextPlacement = placement;

                if ("INDEX_EARN_VEDIO".equals(placement)) {
                    nextPlacement = "INDEX_DOUBLE_ALERT_VEDIO";
                } else if ("SEARCH_EARN_VEDIO".equals(placement)) {
                    nextPlacement = "SEARCH_DOUBLE_ALERT_VEDIO";
                } else if ("DAY_TASK_EARN_COIN".equals(placement)) {
                    nextPlacement = "TASK_EARN_COIN_DOUBLE";
                } else if ("INDEX_BENEFITS_NOT_VEDIO".equals(placement)) {
                    nextPlacement = "INDEX_DOUBLE_ALERT_VEDIO";
                }

                // Passing count + 1 flips the parity that isDoubleMaxLimit tests, and re-entering
                // showVideoAdReward checks the cached limit again before the next ad.
                showVideoAdReward(context, nextPlacement, count + 1);
            }

            @Override
            public void onClose() {
                RewardHelper.showAdUnionDialog((Activity) context, finalAdPlacement);
            }

        });
        dialog.showDialog();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        DialogTracker.onDialogShown();
    }

    public static void showSignInAd(final Context context, final String placement, final boolean withDouble) {
        // The flag is inverted on close. withDouble true claims a plain sign-in whose result
        // dialog may offer doubling, while false claims the doubled sign-in. The doubling dialog
        // calls back with false.
        RewardVideoHelper.showRewardVideoAd((Activity) context, placement, new RewardVideoHelper.RewardCallback() {

            @Override
            public void onAdClose() {
                LogUtil.logTest("showAdDialog onAdClose");
                if (withDouble) {
                    requestSignIn(context, withDouble);
                } else {
                    requestSignInDouble(context);
                }

            }

        });
    }

    private static void requestSignInDouble(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        // The same signIn endpoint as requestSignIn, with double set to 1 to claim the doubled
        // reward.
        params.put("double", 1);

        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params).setCallback(new ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
            }

            @Override
            public void onSuccess(Object object) {
                AppResponseDto responseDto = (AppResponseDto) object;
                if (responseDto != null && responseDto.data != null) {
                    UserDto userDto = (UserDto) responseDto.data;
                    // The flags are overwritten locally before being copied to the stored user:
                    // sign-in is marked done for today and doubling as used. Passing false then
                    // shows the plain result dialog.
                    userDto.setToday_can_sign(0);
                    userDto.setSign_in_double(1);
                    showSignInResult(context, userDto, false);

                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActiveEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TaskEvent());
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                ToastUtils.showToast(responseBean.getErrorDesc());
            }
        });

        AppApi.getInstance().signIn(requestBuilder);
    }

    private static void requestSignIn(final Context context, final boolean withDouble) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));

        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params).setCallback(new ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
            }

            @Override
            public void onSuccess(Object object) {
                AppResponseDto responseDto = (AppResponseDto) object;
                if (responseDto == null || responseDto.data == null) {
                    return;
                }
                UserDto userDto = (UserDto) responseDto.data;
                // Only today_can_sign is forced here. sign_in_double is copied from the server's
                // value.
                userDto.setToday_can_sign(0);

                showSignInResult(context, userDto, withDouble);

                MessageEvent messageEvent = new MessageEvent();
                // Only the plain sign-in posts TYPE_SIGN_STATUS_CHANGED; the doubled claim posts
                // just the activity and task events.
                messageEvent.type = "TYPE_SIGN_STATUS_CHANGED";
                org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);

                org.greenrobot.eventbus.EventBus.getDefault().post(new ActiveEvent());
                org.greenrobot.eventbus.EventBus.getDefault().post(new TaskEvent());
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                ToastUtils.showToast(responseBean.getErrorDesc());
            }
        });

        AppApi.getInstance().signIn(requestBuilder);
    }

    private static void showSignInResult(Context context, UserDto signInResponse, boolean withDouble) {
        // Copies six fields from the response into the stored user instead of replacing it, so all
        // other stored fields keep their local values. This assumes getUser returns a user.
        UserDto user = AppDataManager.getInstance().getUser();
        user.setPoint(signInResponse.getPoint());
        user.setCrit_point(signInResponse.getCrit_point());
        user.setSign_in_day(signInResponse.getSign_in_day());
        user.setReward_point(signInResponse.getReward_point());
        user.setSign_in_double(signInResponse.getSign_in_double());
        user.setToday_can_sign(signInResponse.getToday_can_sign());
        AppDataManager.getInstance().saveUser(context, user);
        UserEventDispatcher.getInstance().notifyReloadUserData();

        // reward_activity is read from the stored user and is not one of the copied fields. When
        // it is positive, the gift dialog takes over, and DialogTracker is not notified.
        if (user.reward_activity > 0) {
            GiftDialog.showForPoints((Activity) context, user.reward_activity);
            return;
        }

        // Doubling is offered only while sign_in_day is below sign_in_double_day. For example, day
        // 2 with a double day of 3 offers it, but day 3 does not.
        if (withDouble && user.sign_in_day < user.sign_in_double_day) {

            Spanned tips = RewardHelper.getObtainGoldText(context, user.getReward_point());
            final RewardAdDialog dialog = new RewardAdDialog(context, "SIGN_IN_BOTTOM");
            String title = context.getString(R.string.signin_success_title);
            String obtain = context.getString(R.string.signin_double_reward);
            String cancel = context.getString(R.string.cancel);
            dialog.setFourTexts(title, tips, obtain, cancel);
            dialog.setListener(new RewardAdDialog.RewardListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Passing false makes the ad's close call requestSignInDouble.
                    showSignInAd(context, "SIGN_IN_DOUBLE", false);
                }

                @Override
                public void onClose() {
                }
            });
            dialog.showDialog();
        } else {
            Spanned tips = RewardHelper.getObtainGoldText(context, user.getReward_point());
            final RewardAdDialog dialog = new RewardAdDialog(context, "SIGN_IN_BOTTOM");

            String title = context.getString(R.string.signin_success_title);
            String confirm = context.getString(R.string.confirm_known);
            dialog.setTextsHideCancel(title, tips, confirm);
            dialog.hidePlayIcon();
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
        DialogTracker.onDialogShown();
    }


    /**
     * Starts the exchange flow: this offer dialog leads to an ad and then to a success dialog,
     * with no server request made in this class.
     */
    public static void showExchangeRewardDialog(final Context context, final int points, final FromEnum fromEnum) {
        final RewardAdDialog dialog = new RewardAdDialog(context, "INDEX_EXCHANGE_REWARD_BOTTOM");
        Spanned tips = RewardHelper.getObtainGiftText(context, points);
        String title = context.getString(R.string.coins_reappearance);
        String obtain = context.getString(R.string.task_get_it_now);
        String cancel = context.getString(R.string.cancel);
        dialog.setFourTexts(title, tips, obtain, cancel);
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                showExchangeAd(context, points, "INDEX_EXCHANGE_REWARD_VEDIO");
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
    }

    public static void showExchangeAd(final Context context, final int points, final String placement) {
        RewardVideoHelper.showRewardVideoAd((Activity) context, placement, new RewardVideoHelper.RewardCallback() {

            @Override
            public void onAdClose() {
                LogUtil.logTest("showAdDialog onAdClose");
                showExchangeSuccessDialog(context, placement, points);
            }
        });
    }

    private static void showExchangeSuccessDialog(final Context context, String placement, int points) {
        String buttonOfAlert = "NORMAL_BOTTOM";

        // Only INDEX_EXCHANGE_REWARD_VEDIO gets its own style key. Any other placement passed to
        // showExchangeAd falls back to NORMAL_BOTTOM.
        if ("INDEX_EXCHANGE_REWARD_VEDIO".equals(placement)) {
            buttonOfAlert = "INDEX_EXCHANGE_SUCCESS_BOTTOM";
        }

        final RewardAdDialog dialog = new RewardAdDialog(context, buttonOfAlert);
        // The same points shown as gift text in the offer are shown here as gold text.
        Spanned tips = RewardHelper.getObtainGoldText(context, points);
        String title = context.getString(R.string.coins_reappearance);
        String more = context.getString(R.string.coins_more);
        String known = context.getString(R.string.confirm_known);
        dialog.setFourTexts(title, tips, more, known);
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Confirm here leads to the same MainActivity position as the limit dialog's
                // confirm.
                MainActivity.startPosition(context, 3);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showDialog();
        DialogTracker.onDialogShown();
    }


    public static void showEnergyAd(final Context context, final ResponseCallback callback) {
        // Uses the fixed DATI_ADD_ENERGY placement and reports the close as onSuccess with an
        // empty string. A null callback is allowed.
        RewardVideoHelper.showRewardVideoAd((Activity) context, "DATI_ADD_ENERGY", new RewardVideoHelper.RewardCallback() {
            @Override
            public void onAdClose() {
                LogUtil.logTest("showAdDialog onAdClose");
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    public static void showAdThenCallback(final Context context, final String placement, final ResponseCallback callback) {
        // Behaves like showEnergyAd, but with the caller's placement.
        RewardVideoHelper.showRewardVideoAd((Activity) context, placement, new RewardVideoHelper.RewardCallback() {
            @Override
            public void onAdClose() {
                LogUtil.logTest("showAdDialog onAdClose");
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }
}
