// Stand-in for the OpenMediation SDK entry point (com.openmediation.sdk.OmAds), which is not served:
// init always succeeds and the ads are ready at once; the attribution hand-offs are accepted and dropped.
package com.openmediation.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class OmAds {

    private OmAds() {
    }

    public static void init(Activity activity, String appKey, final InitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void sendAFConversionData(Map<String, Object> conversionData) {
    }

    public static void sendAFDeepLinkData(Map<String, String> deepLinkData) {
    }
}
