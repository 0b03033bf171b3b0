// Stand-in for OpenMediation's com.openmediation.sdk.video.RewardedVideoAd (SDK not served): always ready;
// showAd reports, on the main thread, showed, rewarded and closed, in that order, to the registered listeners;
// as the real SDK does, availability goes false once the ad is used and true again when the next one is loaded.
package com.openmediation.sdk.video;

import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.utils.model.Scene;

import java.util.ArrayList;
import java.util.List;

public final class RewardedVideoAd {
    private static final List<RewardedVideoListener> LISTENERS = new ArrayList<>();

    private RewardedVideoAd() {
    }

    public static boolean isReady() {
        return true;
    }

    public static void showAd() {
        final Scene scene = new Scene("Default");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Started and ended are never reported here, though the SDK reports them around
                // playback, between showed and rewarded.
                for (RewardedVideoListener l : new ArrayList<>(LISTENERS)) {
                    l.onRewardedVideoAdShowed(scene);
                }
                for (RewardedVideoListener l : new ArrayList<>(LISTENERS)) {
                    l.onRewardedVideoAvailabilityChanged(false);
                }
                for (RewardedVideoListener l : new ArrayList<>(LISTENERS)) {
                    l.onRewardedVideoAdRewarded(scene);
                }
                for (RewardedVideoListener l : new ArrayList<>(LISTENERS)) {
                    l.onRewardedVideoAdClosed(scene);
                }
                for (RewardedVideoListener l : new ArrayList<>(LISTENERS)) {
                    l.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static void addAdListener(RewardedVideoListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeAdListener(RewardedVideoListener listener) {
        LISTENERS.remove(listener);
    }
}
