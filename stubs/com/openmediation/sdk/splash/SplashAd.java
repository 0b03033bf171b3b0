// Stand-in for OpenMediation's com.openmediation.sdk.splash.SplashAd (SDK not served): loadAd reports
// loaded, and showAd reports showed and then dismissed, each on the main thread.
package com.openmediation.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class SplashAd {
    private static final Map<String, SplashAdListener> LISTENERS = new HashMap<>();

    private SplashAd() {
    }

    public static void setSplashAdListener(String placementId, SplashAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void loadAd(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SplashAdListener l = LISTENERS.get(placementId);
                if (l != null) l.onSplashAdLoaded(placementId);
            }
        });
    }

    /**
     * The activity and container are ignored, whereas the SDK draws the ad into the container and
     * ticks down before dismissing.
     */
    public static void showAd(Activity activity, final String placementId, ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SplashAdListener l = LISTENERS.get(placementId);
                if (l != null) l.onSplashAdShowed(placementId);
                l = LISTENERS.get(placementId);
                if (l != null) l.onSplashAdDismissed(placementId);
            }
        });
    }
}
