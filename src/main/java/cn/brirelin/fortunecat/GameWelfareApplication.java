/*
 * Sets up process-wide services when the app process starts. attachBaseContext installs multidex
 * support first, then onCreate sets the debug and build-type flags and runs the init steps in a
 * fixed order. Core SDKs, logging and the database are set up in every process. The HTTP data
 * factory, config fetch, log listener, web opener, foreground monitor and settings fetch run only
 * where the process name equals the package name. Memory callbacks are handed on to AppHelper
 * after the framework's own handling.
 */
package cn.brirelin.fortunecat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import cn.brirelin.fortunecat.util.ForegroundMonitor;
import cn.brirelin.fortunecat.util.HttpCallback;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.TimeZoneUtil;
import cn.brivirix.ThirdSdkInit;
import cn.brivirix.util.StubHelper;
import cn.brivirix.web.WebHelper;

import com.custom.config.AppConfig;
import com.custom.http.ResponseInterface;
import com.veldera.HttpClient;
import com.veldera.LogListener;
import com.veldera.ResponseCallback;
import com.veldera.factory.DataFactory;
import com.galrator.mydb.DatabaseInit;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.util.TaskExecutor;
import lib.util.system.DeviceUtils;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ProcessUtils;
import lib.util.rapid.RapidBridge;

import okhttp3.Callback;

public class GameWelfareApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, so classes in secondary
        // dex files can load before onCreate touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.setDebug(AppFlags.debugEnabled);
        AppConfig.buildType = "release";
        // initCoreSdks registers the application with AppConfig, and buildCommonParams later reads
        // it back through AppConfig.getContext. For that reason it runs before the main-process
        // components start their network fetches.
        initCoreSdks();
        initMainProcessComponents();
        initThirdPartySdks(this);
        reserve();
    }

    private void initThirdPartySdks(Context context) {
        // Android accepts a WebView data directory suffix only before the first WebView use in a
        // process, so it is set before ThirdSdkInit runs.
        setWebViewDataDirectorySuffix();
        ThirdSdkInit.initSdks(this);
    }

    // On API 28+ each process using WebView needs its own data directory
    private void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, which matches the version guard.
            // The compared literal is the package name, so the main process keeps the default
            // WebView directory and every other process uses its own name as the suffix.
            String processName = getProcessName();
            if (!"cn.brirelin.fortunecat".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        // A secondary process, whose name adds a colon and suffix to the package name, fails this
        // equality check and returns false.
        return context.getPackageName().equals(ProcessUtils.getCurrentProcessName(context));
    }

    private void initMainProcessComponents() {
        // Secondary processes skip this whole block, so they neither fetch config or settings nor
        // register the foreground monitor or the bridges below.
        if (isMainProcess(this)) {
            RewardHelper.fetchAppConfig(this);

            TaskExecutor.getInstance().setLogListener(new LogListener() {
                @Override
                public void onLog(String message) {
                    StubHelper.noop(message);
                }
            });

            RapidBridge.getInstance().setWebOpener(new RapidBridge.WebOpener() {
                @Override
                public void open(Context context, String url) {
                    WebHelper.openWebView(context, url);
                }
            });

            ForegroundMonitor.getInstance().register(this);
            ApiRequests.fetchSettings(this);
        }
    }

    private void initCoreSdks() {
        AppConfig.setApplication(this);
        AppConfig.initialize(this);
        AppConfig.setBuildTime("2021/07/15 14:28:35");

        LogUtil.getInstance(this);
        DatabaseInit.init(this);

        // The data factory is installed only in the main process. HTTP requests made in other
        // processes therefore get neither HttpCallback wrapping nor the common parameters from
        // here.
        if (isMainProcess(this)) {
            HttpClient.getInstance().setDataFactory(new DataFactory() {
                @Override
                public Callback createCallback(String api, ResponseInterface callback, Type rs, ResponseCallback.ResultListener listener, boolean showError) {
                    // Each call builds a new HttpCallback that carries the API name, response
                    // handler, result type, listener and error-display flag.
                    return new HttpCallback(api, callback, rs, listener, showError);
                }

                @Override
                public Map<String, String> getCommonParams() {
                    // The map is rebuilt on every call rather than cached, so a newly stored phone
                    // number or OAID shows up in the next request.
                    return buildCommonParams();
                }
            });
        }
    }

    private Map<String, String> buildCommonParams() {
        Context context = AppConfig.getContext();
        String imei = DeviceInfoHelper.getDeviceId(context);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("client_type", "1");
        paramsMap.put("channel_code", RewardHelper.getChannelCode(context));
        paramsMap.put("system_info", Build.VERSION.RELEASE);
        paramsMap.put("device_info", DeviceUtils.getDeviceInfo());
        paramsMap.put("imei", imei);
        paramsMap.put("simulationImei", DeviceUtils.getSimulationImei(context));
        // The version code and name are fixed literals and are not read from the installed
        // package.
        paramsMap.put("app_version_code", String.valueOf(14));
        paramsMap.put("app_version_name", "1.8.0");
        paramsMap.put("androidVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        paramsMap.put("androidVersionName", Build.VERSION.RELEASE);
        // ssid and ss_id both carry the stored phone number. The luck-draw fragments send this
        // same value as ss_id in their query strings.
        paramsMap.put("ssid", AppPrefs.getPhoneNum(context));
        paramsMap.put("ss_id", AppPrefs.getPhoneNum(context));

        String timezone = TimeZoneUtil.getEncodedTimeZone();
        paramsMap.put("timezone", timezone);

        final String oaid = AppPrefs.getOaid(context);
        // TextUtils.isEmpty is true for both null and zero-length values, so in either case the
        // oaid key is left out of the map rather than sent empty.
        if (!TextUtils.isEmpty(oaid)) {
            paramsMap.put("oaid", oaid);
        }
        return paramsMap;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppHelper.releaseMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppHelper.onTrimMemory(this, level);
    }

    private void reserve() {}

}
