/*
 * Passes the activity, the fixed app key and the caller's callback to OmAds.init, which reports
 * the result of initialisation through that callback.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;

import com.openmediation.sdk.InitCallback;
import com.openmediation.sdk.OmAds;

/**
 * The only place the OpenMediation SDK is initialised (from the launcher).
 */
public class OmAdsInitializer {
    private static final String APP_KEY = "YOUR_OPENMEDIATION_APP_KEY";

    public static void initAds(Activity activity, InitCallback callback) {
        OmAds.init(activity, APP_KEY, callback);
    }
}
