// Stand-in for OpenMediation's com.openmediation.sdk.interstitial.InterstitialAd (SDK not served): always
// ready; showAd reports, on the main thread, showed and then closed to the registered listeners.
package com.openmediation.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.utils.model.Scene;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {
    private static final List<InterstitialAdListener> LISTENERS = new ArrayList<>();

    private InterstitialAd() {
    }

    public static boolean isReady() {
        return true;
    }

    public static void showAd() {
        final Scene scene = new Scene("Default");
        // This stub reports no availability change, whereas the SDK reports false after a show and
        // true once another ad loads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (InterstitialAdListener l : new ArrayList<>(LISTENERS)) {
                    l.onInterstitialAdShowed(scene);
                }
                for (InterstitialAdListener l : new ArrayList<>(LISTENERS)) {
                    l.onInterstitialAdClosed(scene);
                }
            }
        });
    }

    public static void addAdListener(InterstitialAdListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeAdListener(InterstitialAdListener listener) {
        LISTENERS.remove(listener);
    }
}
