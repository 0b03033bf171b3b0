/*
 * Static helpers that claim rewards, send reports, show reward and share dialogs, and format
 * countdown text for the rest of the app. Most methods build an HttpRequests.RequestBuilder with
 * the phone number as ss_id and hand it to an AppApi or ApiRequests endpoint. Successful reward
 * responses are cast to AppResponseDto whose data is a UserDto; that amount drives a
 * RewardAdDialog or IconToast, and EventBus TaskEvent/ActiveEvent posts tell task screens to
 * refresh. State shared across calls lives in the signAdShowing flag, the single adManager,
 * AppHelper.photoSharePending and the user held by AppDataManager.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.InterstitialAdManager;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.enums.TaskTypeEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.GoogleLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.dialog.NewUserWelfareDialog;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.dialog.ShareDialog;
import cn.brirelin.fortunecat.ui.dialog.SigninDialog;
import cn.brivirix.web.config.H5ConfigLoader;
import cn.braroren.quicklibrary.permission.PermissionCallbacks;
import cn.braroren.quicklibrary.permission.PermissionRequest;

import evtalin.activity.EvtaLinActivity;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.http.ResultCallback;
import com.veldera.HttpRequests;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.image.BitmapUtils;
import lib.util.link.LinkHandler;
import lib.util.rapid.AppUtils;
import lib.util.rapid.DateUtils;
import lib.util.rapid.FileUtils;
import lib.util.rapid.IconToast;
import lib.util.rapid.LogUtil;
import lib.util.rapid.RewardFeedback;
import lib.util.rapid.ToastUtils;
import lib.util.thread.ThreadPool;
import org.greenrobot.eventbus.EventBus;
import questionsanswers.activity.AnswerHomeActivity;
import questionsanswers.activity.AnswerHomeV2Activity;
import questionsanswers.activity.AnswerHomeV3Activity;

/**
 * All members are static, so the class is never instantiated; mutable state kept here is limited
 * to signAdShowing and adManager.
 */
public class RewardHelper {

    /**
     * Sends a view log for one video and ignores every callback outcome, so a failed report is
     * neither retried nor shown.
     */
    public static void reportVideoView(Context context, String vedioId) {
        Map<String, Object> params = new HashMap<>();
        // The phone number stored in AppPrefs is the user key sent as ss_id by every request in
        // this class.
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("vedio_id", vedioId);

        // The request tag is the context's toString, which ties the request to that screen inside
        // HttpRequests.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onFailure(ResponseBean bean) {
                        // 上报结果无需处理
                    }
                    @Override
                    public void onResult(int code, Object msg) {
                        // 上报结果无需处理
                    }
                    @Override
                    public void onSuccess(Object o) {
                        // 上报结果无需处理
                    }
                });

        AppApi.getInstance().videoViewLog(builder);
    }

    /**
     * Claims the per-video reward at most once per day per video id, using the AppPrefs daily flag
     * as the gate.
     */
    public static void grantVideoReward(Context context, String vedioId) {
        if (AppPrefs.isTodayWatchedVideo(context, vedioId)) {
            return;
        }
        // The flag is written before the request is sent, so a request that fails still counts as
        // today's claim for this id and is not sent again that day.
        AppPrefs.setTodayWatchedVideo(context, vedioId);

        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("vedio_id", vedioId);
        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onFailure(ResponseBean bean) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        // A response with no data means there is no reward amount, so no sound or
                        // toast is shown.
                        AppResponseDto rsp = (AppResponseDto) data;
                        if (rsp == null || rsp.data == null) {
                            return;
                        }
                        RewardFeedback.play();
                        // The data is read as a UserDto and its reward_point fills the
                        // task_get_gold text shown with the coin icon.
                        IconToast.show(AppConfig.formatString(R.string.task_get_gold, ((UserDto) rsp
                                .data)
                                .getReward_point()), R.mipmap.faguangjinbi);
                    }

                    @Override
                    public void onResult(int code, Object msg) {
                    }
                });

        AppApi.getInstance().videoViewReward(rb);
    }

    /**
     * Reads the channel entry from the app manifest meta-data; used as channel_code in
     * submitPointExchange and reportAction.
     */
    public static String getChannelCode(Context context) {
        Object value = AppUtils.getMetaData(context, "UMENG_CHANNEL");

        if (value == null) {
            // A missing entry yields an empty string instead of null, so the request maps never
            // carry a null channel.
            return "";
        }

        return value.toString();
    }

    /**
     * Fetches the remote app config, starts the H5 config load when a usable URL is present, and
     * caches the config through AppDataManager.
     */
    public static void fetchAppConfig(final Context mContext) {
        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The progress indicator is dismissed on both success and failure, so a
                        // caller that showed it before calling never leaves it spinning.
                        ProgressHelper.dismissDelayed();
                        AppResponseDto response = (AppResponseDto) data;
                        // The H5 loader runs only when data exists, h5_config_url is non-empty and
                        // it starts with "http"; for example an empty or relative value skips the
                        // load but the config is still saved below.
                        if (!(null == response || null == response.data || TextUtils.isEmpty(((ConfigDto) response.data).h5_config_url)) && ((ConfigDto) response.data).h5_config_url.startsWith("http")) {
                            H5ConfigLoader.getInstance().loadConfig(mContext, ((ConfigDto) response.data).h5_config_url);
                        }

                        // The config is saved whether or not the H5 URL was loaded; an empty
                        // response keeps the cached one.
                        if (response != null && response.data != null) {
                            AppDataManager.getInstance().saveConfig(mContext, (ConfigDto) response.data);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                        ProgressHelper.dismissDelayed();
                    }
                });

        AppApi.getInstance().getConfig(rb);
    }

    /**
     * Opens one exchange item's URL; url_open_type 2 stays inside the app or a matching installed
     * app, any other type goes to the external browser.
     */
    public static void openExchangeItem(Context mContext, PointExchangeDto.PointExchangeListBean exchangeItem) {
        if (exchangeItem.url_open_type == 2) {
            // App 链接或 普通链接
            if (exchangeItem.getUrl().startsWith("pinduoduo://") && AppUtils.isAppInstalled(mContext, "com.xunmeng.pinduoduo")) {
                AppUtils.openScheme(mContext, exchangeItem.getUrl());
            } else {
                UrlOpener.openWebUrl(mContext, exchangeItem.getUrl());
            }
        } else {
            AppUtils.openBrowser(mContext, exchangeItem.getUrl());
        }
    }

    /**
     * Claims the per-article reward with the same once-per-day rule as grantVideoReward, keyed by
     * article id.
     */
    public static void grantArticleReward(Context mContext, String articleId) {
        if (AppPrefs.isTodayWatchedArticle(mContext, articleId)) {
            return;
        }

        // Marked as watched before the request, so a failed claim is not repeated today for this
        // article.
        AppPrefs.setTodayWatchedArticle(mContext, articleId);

        // 调用奖励接口
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        params.put("article_id", articleId);

        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(params)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onFailure(ResponseBean bean) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        // 获取奖励数据
                        AppResponseDto rsp = (AppResponseDto) data;
                        if (rsp == null || rsp.data == null) {
                            return;
                        }

                        RewardFeedback.play();
                        IconToast.show(AppConfig.formatString(R.string.task_get_gold, ((UserDto) rsp
                                .data)
                                .getReward_point()), R.mipmap.faguangjinbi);
                    }

                    @Override
                    public void onResult(int code, Object msg) {

                    }
                });

        AppApi.getInstance().articleViewReward(rb);
    }

    /**
     * Logs a click on an exchange good together with device and app details; every callback is
     * empty, so the result is never used.
     */
    public static void submitPointExchange(Context context, int id, final int exchangeStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("good_id", id);
        params.put("app_version", AppUtils.getVersionName(context));
        params.put("app_version_code", AppUtils.getVersionCode(context));
        params.put("client_type", 1);
        params.put("channel_code", getChannelCode(context));
        // SDK level and brand are sent as system_info and device_info, the same device fields
        // reportAction adds.
        params.put("system_info", Build.VERSION.SDK_INT);
        params.put("device_info", Build.BRAND);
        params.put("imei", DeviceInfoHelper.getDeviceId(context));
        params.put("exchange_status", exchangeStatus);

        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onFailure(ResponseBean bean) {

                    }

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onResult(int code, Object msg) {

                    }
                });

        AppApi.getInstance().goodClickLog(rb);
    }

    /**
     * Claims the share reward, then shows the gold dialog with the option to share again and
     * updates the stored point balance.
     */
    public static void claimShareReward(final Activity activity, final String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(activity));

        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(activity.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The pending flag is cleared on success here and on failure below, so a
                        // screen waiting on photoSharePending stops waiting either way.
                        AppHelper.photoSharePending = false;
                        AppResponseDto response = (AppResponseDto) data;
                        if (response == null || response.data == null) {
                            return;
                        }

                        // reward_point is the amount just earned and shown in the dialog; point is
                        // the new total written into the user by updatePoint.
                        showShareGoldDialog(activity, ((UserDto) response.data).getReward_point(), url);
                        updatePoint(((UserDto) response.data).getPoint());

                        // ActiveEvent lets listeners refresh activity state after the balance
                        // changed.
                        EventBus.getDefault().post(new ActiveEvent());
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                        // Only error code 2 shows the limit dialog; other failures just clear the
                        // pending flag.
                        if (bean.getErrorCode() == 2) {
                            // 已经超过分享最大次数
                            showShareLimitDialog(activity, url);
                        }
                        AppHelper.photoSharePending = false;
                    }
                });

        AppApi.getInstance().shareAppReward(rb);
    }


    /**
     * Dialog shown when sharing has hit its limit; its confirm button shares the same image again
     * through shareImage.
     */
    public static void showShareLimitDialog(final Activity activity, final String url) {
        RewardAdDialog payDialog = new RewardAdDialog(activity, "SHARE_LIMIT_BOTTOM");
        payDialog.setTextsHideContent(AppConfig.getString(R.string.share_success),
                AppConfig.getString(R.string.share_continue),
                AppConfig.getString(R.string.share_cancel_btn));
        payDialog.hidePlayIcon();
        payDialog.setPlayIcon(R.mipmap.yq_icon_fenxian);
        payDialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onConfirm() {
                // shareImage reuses the file already cached for this url, so a repeat share
                // normally skips the download.
                shareImage(activity, url);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
        payDialog.showDialog();
    }

    /**
     * Dialog shown after a rewarded share; ticketCount is inserted into the HTML string and the
     * confirm button shares the image again.
     */
    public static void showShareGoldDialog(final Activity activity, int ticketCount, final String url) {
        Spanned spanned = Html.fromHtml(AppConfig.formatString(R.string.congratulations_get_gold, ticketCount));
        RewardAdDialog payDialog = new RewardAdDialog(activity, "SHARE_LIMIT_BOTTOM");
        payDialog.setFourTexts(AppConfig.getString(R.string.share_success),
                spanned,
                AppConfig.getString(R.string.share_continue),
                AppConfig.getString(R.string.confirm_known));
        payDialog.setPlayIcon(R.mipmap.yq_icon_fenxian);
        payDialog.hidePlayIcon();
        payDialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onConfirm() {
                shareImage(activity, url);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
        payDialog.showDialog();
        // The reward sound plays right after the dialog is shown.
        RewardFeedback.play();
    }

    /**
     * Dialog for a successful binding that shows the earned amount; its confirm button opens
     * MainActivity at position 3.
     */
    public static void showBindSuccessDialog(final Context context, int ticketCount) {
        Spanned spanned = Html.fromHtml(AppConfig.formatString(R.string.congratulations_get_gold, ticketCount));
        RewardAdDialog payDialog = new RewardAdDialog(context, "TASK_SUCCESS_BANNER");
        payDialog.setFourTexts(
                AppConfig.getString(R.string.bind_success),
                spanned,
                AppConfig.getString(R.string.coins_more),
                AppConfig.getString(R.string.confirm_known));
        payDialog.hidePlayIcon();
        payDialog.setListener(new RewardAdDialog.RewardListener() {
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
        payDialog.showDialog();
        RewardFeedback.play();
    }

    /**
     * Shows the new-user welfare dialog only once: a user must exist, new_reward must be 0, the
     * local shown-flag must be unset and the context must still be usable.
     */
    public static void showNewbieGiftDialog(Context mContext) {
        UserDto user = AppDataManager.getInstance().getUser();
        if (null == user) {
            LogUtil.logTest("用户数据不存在");
            return;
        }

        // Any non-zero new_reward stops here, and the value is logged for testing.
        if (user.new_reward != 0) {
            LogUtil.logTest("用户没有可领取的新手礼包user.new_reward = " + user.new_reward);
            return;
        }

        if (AppPrefs.isNewerGifed(mContext)) {
            return;
        }

        if (AppUtils.isContextInvalid(mContext)) {
            return;
        }

        new NewUserWelfareDialog(mContext).show();
        // The flag is saved after show, so later calls return at the isNewerGifed check.
        AppPrefs.setNewerGifed(mContext, true);
    }

    /**
     * 今日可签到时延迟展示签到弹框
     */
    public static void scheduleSignAd(final Context mContext) {
        // isDeleted is the same flag requireLogin treats as needing login, so no sign dialog is
        // scheduled for such a user.
        if (AppDataManager.getInstance().isDeleted()) {
            return;
        }

        UserDto user = AppDataManager.getInstance().getUser();
        if (null == user) {
            return;
        }

        // A value of 0 means signing is not possible today, so nothing is scheduled.
        if (user.getToday_can_sign() == 0) {
            return;
        }

        // The dialog runs 5 seconds later on the main thread, so both the context check and the
        // signAdShowing check are repeated at that moment rather than now.
        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isContextInvalid(mContext)) {
                    return;
                }

                if (!signAdShowing) {
                    showSignDialog(mContext);
                }
            }
        }, 5_000);
    }

    /**
     * Read by scheduleSignAd's delayed task; while it is true the scheduled sign dialog is not
     * opened.
     */
    public static boolean signAdShowing = false;

    /**
     * Shows the sign-in dialog; the context must be an Activity because closing casts it to
     * Activity for the interstitial ad.
     */
    public static void showSignDialog(final Context context) {
        final SigninDialog signinDialog = new SigninDialog(context);
        signinDialog.refresh();
        signinDialog.setSigninListener(new SigninDialog.SigninListener() {
            @Override
            public void onClose() {
                // Closing the sign dialog leads straight into interstitial ad CP007 through the
                // shared adManager.
                showAdUnionDialog((Activity) context, InterstitialAdEnum.CP007.getValue());
            }

            @Override
            public void onNextClick() {
                // The sign dialog is dismissed first, so the ad dialog opened below is not stacked
                // on top of it.
                signinDialog.dismiss();

                UserDto userDto = AppDataManager.getInstance().getUser();
                if (userDto != null) {
                    // An already signed user gets the SIGN_IN_DOUBLE ad with false; an unsigned
                    // user gets SIGN_REWARD_VEDIO with true. With no user nothing opens.
                    if (userDto.isSigned()) {
                        RewardAdDialogs.showSignInAd(context, "SIGN_IN_DOUBLE", false);
                    } else {
                        RewardAdDialogs.showSignInAd(context, "SIGN_REWARD_VEDIO", true);
                    }
                }
            }
        });
        signinDialog.show();
    }

    /**
     * 格式化活动结束剩余时间（天、时、分、秒）
     * 
     * @param remainingSeconds 剩余秒数
     * @return 格式化后的剩余时间，或已结束提示
     */
    public static String formatActivityCountdown(long remainingSeconds) {
        // Zero or negative seconds give the has_over text instead of a countdown.
        if (remainingSeconds <= 0) {
            return AppConfig.getString(R.string.has_over);
        }

        // Splits seconds into days, hours, minutes and seconds; for example 90061 gives 1 day,
        // remainder 3661, then 1 hour, 61, 1 minute and 1 second.
        long days = remainingSeconds / (24 * 3600);
        long remaining = remainingSeconds % (24 * 3600);
        long hours = remaining / 3600;
        remaining = remaining % 3600;
        long minutes = remaining / 60;
        long seconds = remaining % 60;

        // Days are passed unpadded while hours, minutes and seconds are padded, so 90061 formats
        // as 1, "01", "01", "01".
        return AppConfig.formatString(R.string.activity_end_after, days, padTimeUnit(hours), padTimeUnit(minutes), padTimeUnit(seconds));
    }

    /**
     * 格式化倒计时为HH:mm:ss格式
     * 
     * @param remainingSeconds 剩余秒数
     * @return 格式化后的时间字符串
     */
    public static String formatCountdown(long remainingSeconds) {
        // Zero or negative seconds give the has_expired text.
        if (remainingSeconds <= 0) {
            return AppConfig.getString(R.string.has_expired);
        }

        // Hours are not capped at 24: 3725 gives 1, 2, 5 shown as "01", "02", "05", while 90000
        // gives 25 hours.
        long hours = remainingSeconds / 3600;
        long remaining = remainingSeconds % 3600;
        long minutes = remaining / 60;
        long seconds = remaining % 60;

        return AppConfig.formatString(R.string.time_format_hh_mm_ss,
                padTimeUnit(hours),
                padTimeUnit(minutes),
                padTimeUnit(seconds));
    }

    /**
     * 时间单位补零
     * 
     * @param value 时间值
     * @return 补零后的字符串（如9补齐为"09"）
     */
    public static String padTimeUnit(long value) {
        // Negative values become "00", single digits get a leading zero (7 gives "07"), and larger
        // values are kept as they are (123 stays "123").
        if (value < 0) {
            return "00";
        }
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * 计算剩余时间（毫秒）
     * 
     * @param endTimeStr 结束时间字符串
     * @return 剩余毫秒数（负数表示已过期）
     */
    public static long getRemainingMillis(String endTimeStr) {
        // The result is only as good as DateUtils.parseTimeMillis on this string; the device clock
        // is subtracted, so a past end time gives a negative number.
        long endTimeMillis = DateUtils.parseTimeMillis(endTimeStr);
        return endTimeMillis - System.currentTimeMillis();
    }

    /**
     * Routes an incoming scheme string by the marker it contains: bargain and yunzhi markers go to
     * LinkHandler, a register marker ending in "#" is reported as an invite.
     */
    public static void handleSchemeUrl(Context mContext, String schemeUrl) {
        // Null or empty input does nothing.
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }

        String bargainPrefix = "#fuli-bargain-";
        String ss_id_yunzhi = "#yunzhi|";

        if (schemeUrl.contains(bargainPrefix)) {
            // The id starts right after the marker and drops the final character; for
            // "x#fuli-bargain-42#" it is "42". Math.max keeps the end at or after start, so a
            // marker at the very end gives "" instead of an exception.
            int start = schemeUrl.indexOf(bargainPrefix) + bargainPrefix.length();
            String bargainId = schemeUrl.substring(start, Math.max(start, schemeUrl.length() - 1));
            LinkHandler.handle(mContext);
        } else if (schemeUrl.contains(ss_id_yunzhi) && schemeUrl.endsWith("#")) {
            // Only strings ending in "#" reach here, so dropping the last character removes that
            // "#"; "#yunzhi|abc#" gives "abc".
            String yunzhiSsId = schemeUrl.substring(schemeUrl.indexOf(ss_id_yunzhi) + ss_id_yunzhi.length(), schemeUrl.length() - 1);
            LinkHandler.handle(mContext);
        } else if (schemeUrl.contains("#register|") && schemeUrl.endsWith("#")) {
            // The whole scheme string is passed on for the invite report.
            ApiRequests.reportInvite(mContext, schemeUrl);
        }
    }

    /**
     * Shares the image at url with the share dialog shown and no completion callback.
     */
    public static void shareImage(Activity activity, String url) {
        loadShareImage(activity, true, url, null);
    }

    /**
     * Same as shareImage, but callback.onSuccess receives the url when the second share option is
     * picked.
     */
    public static void shareImageWithCallback(Activity activity, String url, ResponseCallback callback) {
        loadShareImage(activity, true, url, callback);
    }

    /**
     * Gets a local copy of the image at url, downloading it only when no cached file exists, then
     * opens the share dialog; an empty url does nothing.
     */
    public static void loadShareImage(final Activity activity, final boolean showDialog, final String url, final ResponseCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // AppPrefs maps each url to a saved file path; if that file still exists the image is
        // shown with no network call.
        final String path = AppPrefs.getDbString(activity, url);
        if (FileUtils.exists(path)) {
            // 展示分享
            Bitmap bitmap = BitmapUtils.decode(FileUtils.getFile(path));
            showShareImageDialog(activity, showDialog, bitmap, url, path, callback);
            return;
        }

        // The loading indicator appears only on the download path and is dismissed on both
        // download success and failure.
        ProgressHelper.showLoading(activity, false);
        HttpRequests.RequestBuilder.newInstance()
                .setUrl(url)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(final Object data) {
                        // Saving the stream and decoding the bitmap run on the ThreadPool, keeping
                        // file and image work off the main thread.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                InputStream inputStream = (InputStream) data;
                                // FileDownloader writes the file and records its path under url,
                                // which is why the path is read back from AppPrefs on the next
                                // line.
                                FileDownloader.saveStream(activity, url, inputStream);

                                String filePath = AppPrefs.getDbString(activity, url);

                                ProgressHelper.dismissDelayed();

                                // If no file was saved, the loading indicator is gone but no
                                // dialog is shown and the caller is not told.
                                if (FileUtils.exists(filePath)) {
                                    final Bitmap bitmap = BitmapUtils.decode(filePath);

                                    // 展示分享
                                    AppConfig.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showShareImageDialog(activity, showDialog, bitmap, url, filePath, callback);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                        ProgressHelper.dismissDelayed();
                    }
                })
                .setRequestTag(activity.toString())
                .setShowError(true)
                .executeDownload();
    }

    /**
     * Connects the two share options to the decoded bitmap and the saved file; only the second
     * option reports completion through callback.
     */
    private static void showShareImageDialog(final Activity activity, final boolean showDialog, final Bitmap bitmap, final String url, final String filePath, final ResponseCallback callback) {
        ShareDialog.showShareDialog(
                activity,
                showDialog,
                new ShareDialog.ShareListener() {
                    @Override
                    public void onQqClick() {
                        // Completion reaches the caller's onResume through AppHelper.photoSharePending.
                        FacebookShare.sharePhoto(activity, bitmap);
                    }

                    @Override
                    public void onWechatClick() {
                        // Shares by file path, then reports success with the original url, not the
                        // path.
                        ImageShare.shareFile(activity, filePath);
                        if (callback != null) {
                            callback.onSuccess(url);
                        }
                    }
                });
    }

    /**
     * Writes a new point total into the cached user and notifies coin listeners; the reward sound
     * plays even when no user is cached.
     */
    public static void updatePoint(int point) {
        RewardFeedback.play();
        UserDto user = AppDataManager.getInstance().getUser();
        if (null != user) {
            user.setPoint(point);
            UserEventDispatcher.getInstance().notifyCoinChanged();
        }
    }

    /**
     * 行为上报
     */
    public static void reportAction(Context mContext, Map params, int action) {
        // These puts change the caller's map itself, and any keys it already had with these names
        // are overwritten.
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        params.put("app_version", AppUtils.getVersionName(mContext));
        params.put("app_version_code", AppUtils.getVersionCode(mContext));
        params.put("client_type", 1);
        params.put("channel_code", getChannelCode(mContext));
        params.put("system_info", Build.VERSION.SDK_INT);
        params.put("device_info", Build.BRAND);
        params.put("imei", DeviceInfoHelper.getDeviceId(mContext));
        // action identifies the reported behaviour; both callbacks are empty, so the report's
        // result is ignored.
        params.put("action", action);

        HttpRequests.RequestBuilder rb = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                    }
                });

        AppApi.getInstance().logAction(rb);
    }

    /**
     * 展示奖励弹框
     *
     * @param mContext 上下文
     * @param data     返回数据
     */
    public static void showRewardBanner(Context mContext, UserDto data, String placement) {
        // A reward response without data has no amount to show.
        if (data == null) {
            return;
        }
        // reward_point is put into the congratulations HTML, and placement picks the dialog's
        // slot, such as TASK_SUCCESS_BANNER.
        Spanned spanned = Html.fromHtml(AppConfig.formatString(R.string.congratulations_get_gold, data.getReward_point()));

        RewardAdDialog payDialog = new RewardAdDialog(mContext, placement);
        // Only the confirm text is set, with the cancel button hidden, and none of the listener
        // methods do anything.
        payDialog.setTextsHideCancel(AppConfig.getString(R.string.coins_reward_title),
                spanned,
                AppConfig.getString(R.string.confirm_known));
        payDialog.hidePlayIcon();
        payDialog.setListener(new RewardAdDialog.RewardListener() {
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
        payDialog.showDialog();
        RewardFeedback.play();
    }

    /**
     * 已授权时领取授权任务奖励，否则先去授权
     *
     * @param mContext 上下文
     */
    public static void claimDailyTask(Context mContext) {
        // The reward is requested only when notifications are enabled; otherwise the user is sent
        // to the system notification settings and no request is made.
        if (AppUtils.isNotificationEnabled(mContext)) {
            ApiRequests.claimPushAuthReward(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    // A null response returns before posting TaskEvent, while a failure below
                    // still posts it.
                    if (null == data) {
                        return;
                    }

                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());

                    AppResponseDto rsp = (AppResponseDto) data;
                    showRewardBanner(mContext, (UserDto) rsp.data, "TASK_SUCCESS_BANNER");
                }

                @Override
                public void onFailure(ResponseBean bean) {
                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());
                }
            });
        } else {
            AppUtils.openNotificationSettings(mContext);
        }
    }

    /**
     * 任务点击，分未完成，完成未领取两种状态
     */
    public static void handleTaskClick(final Context mContext, TaskDto.TaskListBean taskItem) {
        // Not-done tasks open MainActivity at position 0, tasks waiting for their reward are
        // claimed, and any other status does nothing.
        if (taskItem.isUndoTaskStatus()) {
            // 未完成
            MainActivity.startPosition(mContext, 0);
        } else if (taskItem.isRewardTaskStatus()) {
            // 完成未领取
            ProgressHelper.showLoading(mContext, false);
            ApiRequests.claimExchangeReward(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The loading indicator is dismissed before the null check, so it also closes
                    // when no data comes back.
                    ProgressHelper.dismissDelayed();

                    if (null == data) {
                        return;
                    }

                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());

                    AppResponseDto rsp = (AppResponseDto) data;
                    showRewardBanner(mContext, (UserDto) rsp.data, "TASK_SUCCESS_BANNER");
                }

                @Override
                public void onFailure(ResponseBean bean) {
                    ProgressHelper.dismissDelayed();
                }
            });
        }
    }

    /**
     * 授权日历操作权限
     *
     * @param activity 上下文
     */
    public static void requestCalendarPermission(final Activity activity) {
        // Asks for calendar read and write access without letting the prompt be cancelled; only a
        // grant adds the daily sign reminders, and denials do nothing.
        PermissionRequest.with(activity)
                .permissions(
                        "android.permission.WRITE_CALENDAR",
                        "android.permission.READ_CALENDAR")
                .setCancelable(false)
                .setRationaleText(activity.getString(R.string.permission_calendar_define))
                .setSettingsText(activity.getString(R.string.permission_calendar_define))
                .setListener(new PermissionCallbacks.Listener() {
                    @Override
                    public void onGranted(Object request, int requestCode) {
                        // 添加每日提醒
                        addSignReminders(activity);
                    }

                    @Override
                    public void onDenied(Object request, int requestCode) {
                    }

                    @Override
                    public void onPermanentlyDenied(Object request, int requestCode) {
                    }
                })
                .request();
    }

    /**
     * 添加日历
     */
    public static void addCalendarEvent(final Activity activity,
                                        final String title,
                                        final String description,
                                        final long begin,
                                        final int advanceTime) {

        // Adds one calendar event after the same permission prompt; the result becomes a toast and
        // any other result gives none.
        PermissionRequest.with(activity)
                .permissions(
                        "android.permission.WRITE_CALENDAR",
                        "android.permission.READ_CALENDAR")
                .setCancelable(false)
                .setRationaleText(activity.getString(R.string.permission_calendar_define))
                .setSettingsText(activity.getString(R.string.permission_calendar_define))
                .setListener(new PermissionCallbacks.Listener() {
                    @Override
                    public void onGranted(Object request, int requestCode) {
                        // Any exception from adding the event is caught here and no message is
                        // shown.
                        try {
                            CalendarEventUtils.EventResult result = CalendarEventUtils.addEvent(
                                    title,
                                    description,
                                    begin,
                                    advanceTime);

                            if (result == CalendarEventUtils.EventResult.SUCCESS) {
                                ToastUtils.showToast(AppConfig.getString(R.string.add_success));
                            } else if (result == CalendarEventUtils.EventResult.FAILED_ACCOUNT_ID) {
                                // The account-id failure shows the description carried by the
                                // result itself, not a fixed string.
                                ToastUtils.showToast(result.getDesc());
                            } else if (result == CalendarEventUtils.EventResult.FAILED_EVENT || result == CalendarEventUtils.EventResult.FAILED_REMINDER) {
                                ToastUtils.showToast(AppConfig.getString(R.string.add_failed));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDenied(Object request, int requestCode) {
                    }

                    @Override
                    public void onPermanentlyDenied(Object request, int requestCode) {
                    }
                })
                .request();
    }

    /**
     * Adds sign reminders for the next ten days at 10:00 local time and claims the sign-notice
     * reward when at least one was added.
     */
    private static void addSignReminders(final Context context) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Time is set to 10:00:00.000 of today; the loop advances one day before each add, so
            // the first event is tomorrow and the last is ten days from now.
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            String title = String.format("【%s】", AppUtils.getAppName(context));
            String description = AppConfig.formatString(R.string.calendar_remind_desc, AppUtils.getAppName(context));
            // Becomes true on the first successful add, so a single success is enough to claim the
            // reward once after the loop.
            boolean pendingTask = false;

            for (int i = 0; i < 10; i++) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                CalendarEventUtils.EventResult result = CalendarEventUtils.addEvent(
                        title,
                        description,
                        calendar.getTime().getTime(),
                        10);

                if (result == CalendarEventUtils.EventResult.SUCCESS) {
                    pendingTask = true;
                }

                if (result == CalendarEventUtils.EventResult.SUCCESS) {
                } else if (result == CalendarEventUtils.EventResult.FAILED_ACCOUNT_ID) {
                    ToastUtils.showToast(result.getDesc());
                } else if (result == CalendarEventUtils.EventResult.FAILED_EVENT || result == CalendarEventUtils.EventResult.FAILED_REMINDER) {
                    // Calendar.MONTH counts from 0, hence the +1; the two ints are added before
                    // the string joins, so January 5 gives "1" + month text + "5" + day text.
                    String desc = calendar.get(Calendar.MONTH) + 1 + AppConfig.getString(R.string.calendar_month) + calendar.get(Calendar.DAY_OF_MONTH) + AppConfig.getString(R.string.calendar_day);
                    ToastUtils.showToast(desc
                            + " "
                            + result.getDesc());
                }
            }

            // The reward claim is sent once after all ten attempts, not per event.
            if (pendingTask) {
                ApiRequests.claimSignNoticeReward(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (null == data) {
                            return;
                        }

                        // 通知刷新任务状态
                        EventBus.getDefault().post(new TaskEvent());

                        AppResponseDto rsp = (AppResponseDto) data;
                        showRewardBanner(context, (UserDto) rsp.data, "TASK_SUCCESS_BANNER");
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                        // 通知刷新任务状态
                        EventBus.getDefault().post(new TaskEvent());
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 回答问题等
     *
     * @param mContext 上下文
     */
    public static void handleTaskAction(Context mContext, TaskDto.TaskListBean taskItem) {
        // Not-done and completed tasks open the answer screen chosen by c_key; tasks waiting for
        // their reward are claimed instead.
        if (taskItem.isUndoTaskStatus() || taskItem.isCompleteTaskStatus()) {
            TaskTypeEnum taskType = TaskTypeEnum.valueOfCode(taskItem.c_key);
            // Only the three answer task types open a screen; any other type falls to default and
            // does nothing.
            switch (taskType) {
                case DATI:
                    AnswerHomeActivity.start(mContext, FromEnum.TASK);
                    break;
                case CONTACT_DATI:
                    AnswerHomeV2Activity.start(mContext, FromEnum.TASK);
                    break;
                case DATI_V3:
                    AnswerHomeV3Activity.start(mContext, FromEnum.TASK);
                    break;
                default:
                    break;
            }
        } else if (taskItem.isRewardTaskStatus()) {
            // 完成未领取
            ProgressHelper.showLoading(mContext, false);
            ApiRequests.claimContactDatiReward(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    ProgressHelper.dismissDelayed();

                    if (null == data) {
                        return;
                    }

                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());
                    // Both events are posted on success so task and activity screens refresh;
                    // failure only dismisses the loading indicator.
                    EventBus.getDefault().post(new ActiveEvent());

                    AppResponseDto rsp = (AppResponseDto) data;
                    showRewardBanner(mContext, (UserDto) rsp.data, "TASK_SUCCESS_BANNER");
                }

                @Override
                public void onFailure(ResponseBean bean) {
                    ProgressHelper.dismissDelayed();
                }
            });
        }
    }

    /**
     * 收集卡片
     *
     * @param mContext 上下文
     */
    public static void handleCardTask(Context mContext, TaskDto.TaskListBean taskItem) {
        // Not-done and completed card tasks open the card screen; tasks waiting for their reward
        // are claimed.
        if (taskItem.isUndoTaskStatus() || taskItem.isCompleteTaskStatus()) {
            EvtaLinActivity.start(mContext, FromEnum.TASK);
        } else if (taskItem.isRewardTaskStatus()) {
            // 完成未领取
            ProgressHelper.showLoading(mContext, false);
            ApiRequests.claimCardCollectionReward(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    ProgressHelper.dismissDelayed();

                    if (null == data) {
                        return;
                    }

                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());
                    EventBus.getDefault().post(new ActiveEvent());

                    AppResponseDto rsp = (AppResponseDto) data;
                    showRewardBanner(mContext, (UserDto) rsp.data, "TASK_SUCCESS_BANNER");
                }

                @Override
                public void onFailure(ResponseBean bean) {
                    ProgressHelper.dismissDelayed();
                    // 通知刷新任务状态
                    EventBus.getDefault().post(new TaskEvent());
                    // Unlike handleTaskAction, the failure path here also posts both refresh
                    // events.
                    EventBus.getDefault().post(new ActiveEvent());
                }
            });
        }
    }

    /**
     * 计算兑换进度
     */
    public static void computeExchangePercent(List<PointExchangeDto.PointExchangeListBean> items) {
        // With no cached user the balance counts as 0, so every item with a positive price gets 0
        // percent.
        int rewardPoint = 0;
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (userDto != null) {
            rewardPoint = userDto.getPoint();
        }

        for (PointExchangeDto.PointExchangeListBean item : items) {
            if (item.getPoint() > 0) {
                // Percent is balance times 100 over price in double math, so it cannot overflow
                // int before dividing; 250 of 1000 gives 25, and 1500 of 1000 gives 150, capped to
                // 100 below.
                item.percent = (int) ((rewardPoint * 100.0d) / item.getPoint());
                if (item.percent > 100) {
                    item.percent = 100;
                }
            } else {
                // A price of 0 or less counts as already reachable, which also avoids dividing by
                // zero.
                item.percent = 100;
            }
        }
    }

    /**
     * 展示视频当日上限Dialog
     *
     * @param message 文案
     */
    public static void showLimitDialog(final Context context, String message) {
        // The confirm button opens MainActivity at position 2; cancel and close do nothing.
        RewardAdDialog payDialog = new RewardAdDialog(context, "VEDIO_LIMIT_BOTTOM");
        payDialog.setFourTexts(AppConfig.getString(R.string.dialog_title_tips),
                message,
                AppConfig.getString(R.string.see_it),
                AppConfig.getString(R.string.cancel));
        payDialog.hidePlayIcon();
        payDialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onConfirm() {
                MainActivity.startPosition(context, 2);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
        payDialog.showDialog();
    }

    /**
     * 展示普通任务提示Dialog
     *
     * @param message 文案
     */
    public static void showNormalTaskDialog(final Context context, String message) {
        // A plain notice: the confirm, cancel and close callbacks all do nothing, so every button
        // just closes the dialog.
        RewardAdDialog payDialog = new RewardAdDialog(context, "NORMAL_BOTTOM");
        payDialog.setFourTexts(AppConfig.getString(R.string.dialog_title_tips),
                message,
                AppConfig.getString(R.string.coins_other_task),
                AppConfig.getString(R.string.cancel));
        payDialog.hidePlayIcon();
        payDialog.setListener(new RewardAdDialog.RewardListener() {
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
        payDialog.showDialog();
    }

    /**
     * 调试模式下展示提示
     *
     * @param message 展示文案
     */
    public static void toastIfDebug(String message) {
        // In a non-debug build the message is dropped.
        if (!AppConfig.isDebug()) {
            return;
        }

        ToastUtils.showInfoToast(message);
    }

    /**
     * 未登录时跳转登录
     */
    public static boolean requireLogin(Context context) {
        // Returns true after opening the login screen and showing a toast, so the caller can stop
        // its own work; false means the user can continue.
        if (AppDataManager.getInstance().isDeleted()) {
            GoogleLoginActivity.start(context);//去登录
            ToastUtils.showToast(context.getString(R.string.please_login_first));
            return true;
        }
        return false;
    }

    public static Spanned getObtainGoldText(Context context, int amount) {
        // The resource string gets five arguments in order: grey open tag, grey close plus red
        // open, the amount, red close plus grey open, and the final close, so the amount appears
        // in red between grey text.
        return Html.fromHtml(String.format(context.getString(R.string.coins_obtain),
                "<font color='#333333'>",
                " </font><font color='#ff0000'>",
                amount,
                "</font><font color='#333333'> ",
                "</font>"));
    }

    public static Spanned getObtainGiftText(Context context, int amount) {
        // Uses the same five-argument markup as getObtainGoldText with the coins_obtain_gift
        // resource.
        return Html.fromHtml(String.format(context.getString(R.string.coins_obtain_gift),
                "<font color='#333333'>",
                " </font><font color='#ff0000'>",
                amount,
                "</font><font color='#333333'> ",
                "</font>"));
    }

    // One manager, so releaseInterstitialAd can detach the listener of the ad it showed.
    private static final InterstitialAdManager adManager = new InterstitialAdManager();

    public static void showAdUnionDialog(Activity activity, String pid) {
        // Every interstitial goes through the single adManager, so a later show or release acts on
        // that one instance.
        adManager.showInterstitial(activity, pid);
    }

    /**
     * Shows the interstitial ad of the placement id that callers pass (the ad shown when a screen
     * closes), 350 ms later, using MainActivity.mainContext as it is at that moment.
     */
    public static void showInterstitialAdDelayed(final String pid) {
        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When MainActivity.mainContext is null at run time, no ad is shown.
                if (MainActivity.mainContext != null) {
                    RewardHelper.showAdUnionDialog(MainActivity.mainContext, pid);
                }
            }
        }, 350);
    }

    /**
     * 倒计时调试提示
     *
     * @param activity 上下文
     */
    public static void showCountdownToast(Activity activity) {
        // Shows the remaining interstitial wait stored in AppPrefs, only in debug builds because
        // it goes through toastIfDebug.
        toastIfDebug(String.format("还剩下%s秒", AppPrefs.getInterstitialAdRemainingSeconds(activity)));
    }

    public static void releaseInterstitialAd(String pid) {
        // Releases the shared adManager whatever pid was given.
        adManager.release();
    }

    public static void reserved(Context context) {

    }
}
