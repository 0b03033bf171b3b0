/*
 * Start-up and account helpers: update checks, registration and login, memory release and country
 * lookups. registerOrLogin logs in when AppPrefs holds an ss_id and otherwise registers the
 * device. A successful registration stores the returned ss_id and then logs in, and the static
 * registering flag, set while a register request is pending, lets syncAppState skip a second
 * attempt. Login saves the returned user in AppDataManager and notifies listeners through
 * UserEventDispatcher. checkAppUpdate compares the config's Android version with the running
 * version 14 and shows UpdateDialog when the config's version is newer.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.IpConfigDto;
import cn.brirelin.fortunecat.data.model.RegisterDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.UpdateDialog;

import com.bumptech.glide.Glide;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.crypto.HashUtils;
import lib.util.image.ImageLoader;
import lib.util.rapid.AppUtils;
import lib.util.rapid.ExitApplication;
import lib.util.rapid.JsonUtils;
import lib.util.rapid.LogUtil;
import lib.util.rapid.SoundUtils;
import lib.util.rapid.ToastUtils;
import lib.util.system.DeviceUtils;

public class AppHelper {

    public static boolean linkSharePending;
    public static boolean mainActivityAlive;
    public static boolean photoSharePending;
    /**
     * True from the moment a register request is sent until either of its callbacks runs.
     */
    private static boolean registering;

    /**
     * The update check here is silent, so no toast appears when there is no newer version.
     */
    public static void onAppStart(Context context) {
        checkAppUpdate(context, false);
        SoundUtils.loadSound(context, R.raw.base_coin_drop);
    }

    public static void checkAppUpdate(final Context context, final boolean needNotice) {
        final ConfigDto configDto = AppDataManager.getInstance().getConfig();
        if (configDto == null) {
            return;
        }

        int versionCode = configDto.getAndroid_version();
        final String changLogUrl = configDto.getAndroid_download_url();
        final String msg = configDto.getAndroid_version_detail();

        // Entries are compared exactly, without trimming, so a list written as "12, 14" does not
        // match 14.
        String[] androidCompatibleVersion = configDto.getAndroid_compatible_version().split(",");
        boolean isCompatible = false;
        // 14 为当前版本号
        for (String code : androidCompatibleVersion) {
            if (String.valueOf(14).equals(code)) {
                isCompatible = true;
                break;
            }
        }

        // Example: a compatible list of "13,14" and a server version of 15 show the dialog with
        // force true. A server version of 14 shows the up-to-date toast only when needNotice is
        // set.
        if (14 < versionCode) {
            showUpdateDialog(context, isCompatible, changLogUrl, msg);
        } else if (needNotice) {
            ToastUtils.showToast(context.getString(R.string.version_no_new));
        }
    }

    /**
     * With force true, closing the dialog just returns. With force false, closing finishes every
     * activity and exits. Choosing to update opens the download address in the browser and, when
     * force is false, also shows a downloading message.
     */
    private static void showUpdateDialog(final Context context, final boolean force, final String
            downloadUrl, String msg) {
        UpdateDialog updateDialog = new UpdateDialog(context);
        updateDialog.setContent(msg);
        updateDialog.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onClose() {
                if (force) {
                    return;
                }
                ExitApplication.getInstance().finishAllActivities();
                ExitApplication.getInstance().exit();
            }

            @Override
            public void onNext() {
                AppUtils.openBrowser(context, downloadUrl);
                if (!force) {
                    ProgressHelper.showLoadingMessage(context, false,
                            context.getString(R.string.version_downloading));
                }
            }
        });
        updateDialog.show();
    }

    /**
     * 注册或登录逻辑
     *
     * 1.存在ss_id直接登录，获取用户信息
     *
     * 2.不存在，注册
     *
     */
    public static void registerOrLogin(final Context context) {
        final String ssId = DeviceInfoHelper.getSsId(context);
        if (!TextUtils.isEmpty(ssId)) {
            //用户信息
            loginWithSsId(context, ssId);
        } else {
            //注册
            registerDevice(context);
        }
    }

    /**
     * Builds the signed registration form. country_code comes from the SIM; when that is empty,
     * the lowercased country from the stored ipConfig JSON is used instead. A parse failure is
     * swallowed, so registration still goes out without a country.
     */
    private static void registerDevice(final Context context) {
        String deviceId = DeviceInfoHelper.getDeviceId(context);
        String countryCode = AppHelper.getSimCountryIsoLower(context);
        String ipConfig = AppPrefs.getIspConfig(context);

        Map<String, Object> params = new HashMap<>();
        params.put("client_type", 1);
        params.put("channel_code", RewardHelper.getChannelCode(context));
        params.put("system_info", Build.VERSION.SDK_INT);
        params.put("device_info", DeviceUtils.getDeviceInfo());
        params.put("imei", deviceId);
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        params.put("simulationImei", DeviceUtils.getSimulationImei(context));
        if (!TextUtils.isEmpty(ipConfig)) {
            params.put("ipConfig", ipConfig);
            if (TextUtils.isEmpty(countryCode)) {
                try {
                    IpConfigDto ipConfigDto = JsonUtils.fromJson(ipConfig, IpConfigDto.class);
                    if (ipConfigDto != null && !TextUtils.isEmpty(ipConfigDto.countryCode)) {
                        params.put("country_code", ipConfigDto.countryCode.toLowerCase());
                    }
                } catch (Exception e) {

                }
            }
        }

        // sign hashes the device id, brand, SDK level, channel code and the literal 1, joined with
        // no separators, from the same values sent in the form.
        params.put("sign", HashUtils.hash(deviceId + Build.BRAND + Build.VERSION.SDK_INT + RewardHelper
                .getChannelCode(context) + "1"));

        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params);

        builder.setCallback(new ResponseCallback<AppResponseDto<RegisterDto>>() {
            @Override
            public void onSuccess(AppResponseDto<RegisterDto> responseDto) {
                registering = false;
                // Only a response with data stores the new ss_id and logs in; otherwise nothing
                // further happens, and a later syncAppState may try again.
                if (responseDto != null && responseDto.data != null) {
                    AppPrefs.setPhoneNum(context, responseDto.data.getSs_id());
                    loginWithSsId(context, responseDto.data.getSs_id());
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                registering = false;
            }
        });

        // Set just before sending so that syncAppState skips another registration while this one
        // is pending.
        registering = true;
        AppApi.getInstance().register(builder);
    }

    //登录
    public static void loginWithSsId(final Context context, String ssId) {
        // The ss_id, version name, version code and encoded time zone go into a query string
        // appended to the user-info request.
        final String params = String.format("?ss_id=%s&version=%s" +
                        "&version_code=%s&user_timezone=%s", ssId,
                AppUtils.getVersionName(context),
                AppUtils.getVersionCode(context),
                TimeZoneUtil.getEncodedTimeZone()
        );
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setSuffix(params);
        builder.setCallback(new ResponseCallback<AppResponseDto<UserDto>>() {
            @Override
            public void onSuccess(AppResponseDto<UserDto> responseDto) {
                // The user in the response replaces both the cached and the stored user before
                // coin listeners are notified.
                AppDataManager.getInstance().saveUser(context, responseDto.data);
                UserEventDispatcher.getInstance().notifyCoinChanged();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        AppApi.getInstance().getUserInfo(builder);
    }

    /**
     * Called when the app goes to the background: it clears both image caches, then asks the
     * runtime to collect garbage and run finalizers.
     */
    public static void releaseMemory(Context context) {
        ImageLoader.getInstance().clearCache();
        Glide.get(context).clearMemory();
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    public static void onTrimMemory(Context context, int level) {
        Glide.get(context).onTrimMemory(level);
    }

    /**
     * 获取地区
     */
    public static String getCountryCode(Context context) {
        // Returns the country of the device locale, not that of the SIM or the network.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 根据sim卡的国家代码在 CountryCodes 中查找对应的值
     *
     * @return 找不到时返回空串
     */
    public static String getSimCountryCode(Context context) {
        // Each CountryCodes entry is split on a comma. When its second field, trimmed, equals the
        // upper-cased SIM ISO code, its first field is returned.
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String str = manager.getSimCountryIso().toUpperCase();
        LogUtil.logTest("CountryID--->>>" + str);
        String[] country = context.getResources().getStringArray(R.array.CountryCodes);

        for (int i = 0; i < country.length; i++) {
            String[] ts = country[i].split(",");
            if (ts[1].trim().equals(str.trim())) {
                return ts[0];
            }
        }
        return "";
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso();
    }


    /**
     * Lower-cased SIM country ISO code, which registration sends as country_code.
     */
    public static String getSimCountryIsoLower(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso().toLowerCase();
    }


    /**
     * Start-up sync from the main screen: log in with the stored ss_id, or register first, unless
     * a registration is still under way.
     */
    public static void syncAppState(Context context) {
        if (!registering) {
            registerOrLogin(context);
        }
    }

    public static void reserved(Context context, String s) {
    }

    public static void reserved(Context context) {
    }

}
