/*
 * Wraps the app's server calls behind static helpers that each build an
 * HttpRequests.RequestBuilder and report the outcome through a ResponseCallback. Every method
 * except fetchSettings identifies the user by the ss_id read from AppPrefs.getPhoneNum, sending it
 * either in a hand-built query suffix or in a params map. Some methods set the URL and response
 * type themselves and call execute or executeAsync. Others pass a URL-less builder to an AppApi
 * method instead. Several wrap the caller's callback so that, on success, they first save state to
 * AppPrefs, raise UserEventDispatcher events or finish the calling Activity.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ExchangeActivityModel;
import cn.brirelin.fortunecat.data.model.OpenTreasureModel;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.UserDto;

import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.google.gson.reflect.TypeToken;
import com.veldera.HttpRequests;

import lib.util.rapid.JsonUtils;
import lib.util.rapid.ToastUtils;
import lib.util.timeformat.TimeFormatUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so the only state that calls share is what AppPrefs stores: the ss_id that the
 * login methods write, the treasure-box model and the ISP config.
 */
public class ApiRequests {

    public static void searchGoods(final Context context, String keyWorld, ResponseCallback callback) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the response
        // can be parsed into AppResponseDto<PointExchangeDto> and not a raw map.
        Type type = new TypeToken<AppResponseDto<PointExchangeDto>>() {
        }.getType();
        // The query string is assembled by hand. Only the keyword goes through Uri.encode, so a
        // keyword like "red & blue" arrives as one value instead of splitting into an extra
        // parameter.
        String suffix = "?ss_id=" + AppPrefs.getPhoneNum(context) + "&keyword=" +
                Uri.encode(keyWorld);
        // Only searchGoods and getActivityTaskList use executeAsync. The other calls that run
        // their own builder carry a params map and use execute.
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/good/search")
                .setSuffix(suffix)
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .executeAsync();
    }

    //用户反馈
    public static void submitFeedback(final Context context, String content, String email,
                                      String categoryId, ResponseCallback callback) {
        Type type = new TypeToken<AppResponseDto<Object>>() {
        }.getType();

        // The map keys are the server's field names. Changing one changes what the endpoint
        // receives, not anything on the Java side.
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("email", email);
        params.put("content", content);
        params.put("category_id", categoryId);

        // The only request in this class that sets showError to true. Every other builder that
        // sets the flag passes false.
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/user/feedback")
                .setResponseType(type)
                .setShowError(true)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //领取新用户奖励
    public static void claimNewUserReward(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<Object>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/newUserReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The caller's callback may be null; the null check lets callers fire the
                        // claim without listening for its result.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // The reload event is raised after the caller has seen the result. It is
                        // raised only on success, so a failed claim leaves the cached user data
                        // alone.
                        UserEventDispatcher.getInstance().notifyReloadUserData();
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                })
                .execute();
    }

    //领取推送授权奖励
    public static void claimPushAuthReward(final Context context, final ResponseCallback
            callback) {
        // Unlike claimNewUserReward, the response is parsed as AppResponseDto<UserDto>. The
        // callback receives the user record instead of an untyped body.
        Type type = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        // The five reward claims from here to claimContactDatiReward build the same request apart
        // from the URL. They hand the caller's callback straight to the builder, so none of them
        // raises a reload event the way claimNewUserReward does.
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/pushAuthReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //兑换奖励
    public static void claimExchangeReward(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/exchangeReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //签到提醒奖励
    public static void claimSignNoticeReward(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/signNoticeReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //集卡奖励
    public static void claimCardCollectionReward(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/cardCollectionReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //通讯录答题
    public static void claimContactDatiReward(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/contactDatiReward")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //获取活动任务列表
    public static void getActivityTaskList(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<ActivityTaskModel>>() {
        }.getType();

        // This GET-style request sends ss_id as its only parameter, in the suffix rather than a
        // params map.
        String suffix = "?ss_id=" + AppPrefs.getPhoneNum(context);
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/ActivityTask/getActivityTaskList")
                .setSuffix(suffix)
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .executeAsync();
    }

    //活动兑换积分
    public static void exchangeActivityToPoint(final Context context, final ResponseCallback
            callback) {
        Type type = new TypeToken<AppResponseDto<ExchangeActivityModel>>() {
        }.getType();
        // The exchange takes no amount from the caller; the request carries only the user's ss_id.
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/ActivityTask/exchangeActivityToPoint")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //任务活动收集
    public static void collectActivityNum(final Context context, int vedio_num, String type,
                                          final ResponseCallback callback) {
        // Named respType because the parameter name type is already taken by the activity-type
        // string.
        Type respType = new TypeToken<AppResponseDto<ExchangeActivityModel>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("type", type);
        // type must not be null, or equalsIgnoreCase throws here. For example, "WATCH_VEDIO" with
        // vedio_num 3 sends vedio_num=3, while any other type sends no vedio_num, whatever number
        // is passed.
        if (type.equalsIgnoreCase("watch_vedio")) {
            params.put("vedio_num", vedio_num);
        }

        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/ActivityTask/collectionActivityNum")
                .setResponseType(respType)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(callback)
                .execute();
    }

    //开宝箱
    public static void openTreasureBox(final Context context, final ResponseCallback callback) {
        Type type = new TypeToken<AppResponseDto<OpenTreasureModel>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        HttpRequests.RequestBuilder.newInstance()
                .setUrl("https://www.api.example/api/v2/task/openTreasureBox")
                .setResponseType(type)
                .setShowError(false)
                .setCacheWithUser(false)
                .setParams(params)
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // A null response, or one without data, skips the save but is still
                        // forwarded to the callback.
                        if (data != null && ((AppResponseDto<OpenTreasureModel>) data).data != null) {
                            // The model is changed in place. The callback below receives the same
                            // response object and so sees the stamped open time.
                            OpenTreasureModel openTreasureModel = ((AppResponseDto<OpenTreasureModel>) data).data;
                            // The stored time is when this response arrived on the device, not a
                            // time reported by the server.
                            openTreasureModel.setLast_open_time(TimeFormatUtils.formatDateTime
                                    (System.currentTimeMillis()));
                            // The model is stored as its toString form, so whatever reads it back
                            // depends on that method's output format.
                            AppPrefs.saveOpenTreasureModel(openTreasureModel.toString());
                        }
                        // The callback runs after the save, so a caller that reads the saved model
                        // from AppPrefs inside onSuccess gets the new one.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                })
                .execute();
    }

    //邀请信息
    public static void reportInvite(Context context, String invite) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("invite_info", invite);
        // No URL or response type is set here. The builder only carries the tag, the params and a
        // callback.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    // Both outcomes are dropped, so the caller gets no signal on whether the
                    // invite info was accepted.
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(ResponseBean error) {

                    }
                });
        // bindInvite receives the prepared builder and supplies the endpoint.
        AppApi.getInstance().bindInvite(builder);
    }

    public static void claimDouyinVideoReward(Context context, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        // The builder carries only the tag, the params and the caller's callback; the endpoint
        // comes from the AppApi call it is passed to.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(callback);
        // The caller's callback is passed through unwrapped, so any follow-up after the reward,
        // such as reloading user data, is left to the caller.
        AppApi.getInstance().douyinVideoReward(builder);
    }

    //用id_token绑定账号
    public static void loginWithIdToken(Activity context, String idToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("id_token", idToken);
        // The loading dialog is shown before the request is handed off. Both callback branches
        // dismiss it with dismissDelayed.
        ProgressHelper.showLoading(context, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto<UserDto> result = (AppResponseDto<UserDto>) data;
                        // When the response or its data is null, the dialog is dismissed but the
                        // Activity stays open and no events fire.
                        if (result != null && result.data != null) {
                            // An empty ss_id in the response keeps the stored one, so a reply
                            // without an id never clears the user's identity.
                            if (!TextUtils.isEmpty(result.data.ss_id))
                                AppPrefs.setPhoneNum(context, result.data.ss_id);
                            // The new ss_id is stored before these events fire, so listeners that
                            // read it from AppPrefs see the bound account. The bind event carries
                            // the reward points from the response.
                            UserEventDispatcher.getInstance().notifyBindPhoneNumberChanged
                                    (result.data.getReward_point());
                            UserEventDispatcher.getInstance().notifyReloadUserData();
                            // On success the Activity is closed only after the events have been
                            // raised.
                            context.finish();
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        ProgressHelper.dismissDelayed();
                        // On failure the server's error text is shown as a toast, and the Activity
                        // is closed just as on success.
                        ToastUtils.showToast(error.getErrorDesc());
                        context.finish();
                    }
                });
        AppApi.getInstance().bindGoogleAccount(builder);
    }

    //用user_token绑定账号
    public static void loginWithUserToken(Activity context, String token, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("user_token", token);
        params.put("user_id", id);
        ProgressHelper.showLoading(context, false);
        // Same flow as loginWithIdToken: save the ss_id, raise the bind and reload events, then
        // finish. Here the user_token and user_id parameters are sent instead.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto<UserDto> result = (AppResponseDto<UserDto>) data;
                        if (result != null && result.data != null) {
                            if (!TextUtils.isEmpty(result.data.ss_id))
                                AppPrefs.setPhoneNum(context, result.data.ss_id);
                            UserEventDispatcher.getInstance().notifyBindPhoneNumberChanged
                                    (result.data.getReward_point());
                            UserEventDispatcher.getInstance().notifyReloadUserData();
                            context.finish();
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        ProgressHelper.dismissDelayed();
                        ToastUtils.showToast(error.getErrorDesc());
                        context.finish();
                    }
                });
        // The prepared builder goes to bindFacebookAccount, which supplies the endpoint.
        AppApi.getInstance().bindFacebookAccount(builder);
    }

    //已保存配置时不再请求
    public static void fetchSettings(Context context) {
        // Any non-empty stored config skips the request. Once a response has been saved, later
        // calls never fetch it again.
        if (!TextUtils.isEmpty(AppPrefs.getIspConfig(context))) {
            return;
        }
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response is used as a raw Map with no TypeToken. A null body stores
                        // nothing, so a later call will request again.
                        Map map= (Map) data;
                        if(map!=null){
                            // The map is saved as a JSON string, and that non-empty string is what
                            // the early return above checks for.
                            AppPrefs.setIspConfig(context, JsonUtils.toJson(map, Map.class));
                        }
                    }

                    // Failures store nothing and are not reported, so the next call to
                    // fetchSettings simply tries again.
                    @Override
                    public void onFailure(ResponseBean error) {

                    }
                });
        // getIpInfo receives the builder and supplies the endpoint; no params are attached for
        // this call.
        AppApi.getInstance().getIpInfo(builder);
    }
}
