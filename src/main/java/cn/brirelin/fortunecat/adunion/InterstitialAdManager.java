/*
 * Shows an OpenMediation interstitial if one is ready and follows it through a listener. For
 * placement types that InterstitialAdEnum accepts, AppPrefs decides first whether an ad may be
 * shown; if not, a countdown toast appears instead. Other types skip this check. Closing the ad
 * saves the time that this check reads, and show and click events go to AdStatReporter and
 * EventTracker.
 */
package cn.brirelin.fortunecat.adunion;

import android.app.Activity;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.adunion.report.AdStatReporter;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.EventTracker;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.interstitial.InterstitialAdListener;
import com.openmediation.sdk.utils.model.Scene;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

/**
 * 插屏广告管理器
 */
public class InterstitialAdManager {

    /**
     * The last listener that was added; release calls destroy on it.
     */
    InterstitialAdLoader interstitialAd;

    public InterstitialAdManager() {

    }


    public void release() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * interstitialType：插屏广告位id
     * 已集成Openmediation
     */
    public void showInterstitial(Activity activity, String interstitialType) {
        // Only valid enum types are rate-limited. Any other type string goes straight to the
        // readiness check.
        if (InterstitialAdEnum.isValid(interstitialType)) {
            if (!AppPrefs.canShowInterstitialAd(activity)) {
                RewardHelper.showCountdownToast(activity);
                return;
            }
        }

        if (InterstitialAd.isReady()) {
            InterstitialAd.showAd();
            // Registered right after showAd and kept in the field. The listener removes itself
            // when the ad fails to show or closes.
            InterstitialAd.addAdListener(interstitialAd = new InterstitialAdLoader() {
                @Override
                public void onInterstitialAdShowed(Scene scene) {
                    LogUtil.logTtad("onInterstitialAdShowed " + scene);
                    AdStatReporter.reportAdEvent(activity, 6, "8829", 4, interstitialType, 3);
                    EventTracker.trackEvent(activity,"onInterstitialAdShowed");
                }

                @Override
                public void onInterstitialAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
                    LogUtil.logTtad("onInterstitialAdShowFailed " + scene);
                    InterstitialAd.removeAdListener(this);
                }

                @Override
                public void onInterstitialAdClicked(Scene scene) {
                    LogUtil.logTtad("onInterstitialAdClicked " + scene);
                    AdStatReporter.reportAdEvent(activity, 6, "8829", 4, interstitialType, 4);
                    EventTracker.trackEvent(activity,"onInterstitialAdClicked");
                }

                @Override
                public void onInterstitialAdClosed(Scene scene) {
                    LogUtil.logTtad("onInterstitialAdClosed " + scene);
                    InterstitialAd.removeAdListener(this);
                    // Saving the close time here feeds canShowInterstitialAd, so the next gated
                    // call counts from this moment.
                    AppPrefs.setLastInterstitialAdTime(activity);
                }

                @Override
                public void onInterstitialAdAvailabilityChanged(boolean available) {
                }
            });
        } else {
            // No ad is ready: only a toast is shown, and nothing is loaded here.
            ToastUtils.showToast(activity.getString(R.string.ad_interstitial_loading));
        }
    }


}
