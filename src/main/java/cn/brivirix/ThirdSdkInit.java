/*
 * Starts two attribution SDKs from the Application. initSdks sets up AppsFlyer first and then
 * Adjust. The AppsFlyer listener logs every attribute it receives and forwards conversion and
 * deep-link maps to OmAds, while both failure callbacks only log the message.
 */
package cn.brivirix;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.custom.config.AppConfig;
import com.openmediation.sdk.OmAds;

import java.util.Map;

import lib.util.rapid.LogUtil;

public class ThirdSdkInit {

    public static void initSdks(Application app) {
        initAppsFlyer(app);
        initAdjust(app);
    }

    private static void initAdjust(Application app) {
        // Debug builds report to Adjust's sandbox environment and all other builds report to
        // production.
        String environment = AppConfig.isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, "YOUR_ADJUST_APP_TOKEN", environment);
        // Verbose SDK logging is set in both environments, not only in debug.
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    private static void initAppsFlyer(Context context) {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each key is logged with its value before the whole map is passed on unchanged.
                for (String attrName : conversionData.keySet()) {
                    LogUtil.logNim("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                OmAds.sendAFConversionData(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.logNim("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    LogUtil.logNim("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                OmAds.sendAFDeepLinkData(conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.logNim("error onAttributionFailure : " + errorMessage);
            }
        };
        // The listener is registered at init time, so conversion data that arrives later reaches
        // the callbacks above.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, context);
    }


}
