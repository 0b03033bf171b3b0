/*
 * Loads one OpenMediation banner into a FrameLayout and keeps it in a field so the next load or
 * destroy() can release it. Each loadBanner call clears the container, destroys any earlier
 * banner, then requests a new one. The listener later places the returned view, centered at its
 * own size. The request, the load and a click each send a stat report and a tracker event, with
 * event codes 1, 3 and 4.
 */
package cn.brirelin.fortunecat.adunion.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.adunion.BannerAdLoader;
import cn.brirelin.fortunecat.adunion.report.AdStatReporter;
import cn.brirelin.fortunecat.util.EventTracker;

import com.openmediation.sdk.banner.AdSize;
import com.openmediation.sdk.banner.BannerAd;
import com.openmediation.sdk.banner.BannerAdListener;

public class OpenMediationBanner implements BannerLoader {
    /**
     * Only the most recent banner is held; loadBanner replaces it and destroy() releases it.
     */
    private BannerAd bannerAd;

    @Override
    public void loadBanner(Activity activity, FrameLayout container, String adId, String adKey, BannerAdLoader.BannerCallback callback) {
        container.removeAllViews();

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        bannerAd = new BannerAd(activity, adKey, new BannerAdListener() {
            @Override
            public void onBannerAdLoaded(String placementId, View view) {
                try {
                    // The returned view may already have a parent, and addView throws if a child
                    // already has one, so the view is detached first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    container.removeAllViews();

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    container.addView(view, layoutParams);

                    AdStatReporter.reportAdEvent(activity, 6, adKey, 2, adId, 3);
                    EventTracker.trackEvent(activity, "onBannerAdReady");
                } catch (Exception e) {
                    Log.e("AdtDebug", e.getLocalizedMessage());
                }

                // This runs outside the try, so the caller hears of the load even when placing the
                // view threw.
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onBannerAdLoadFailed(String placementId, com.openmediation.sdk.utils.error.Error error) {

                if (callback != null) {
                    callback.onAdFailed(error.getErrorMessage());
                }
            }

            @Override
            public void onBannerAdClicked(String placementId) {
                AdStatReporter.reportAdEvent(activity, 6, adKey, 2, adId, 4);
                EventTracker.trackEvent(activity, "onBannerAdClicked");
            }
        });
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.loadAd();

        AdStatReporter.reportAdEvent(activity, 6, adKey, 2, adId, 1);
        EventTracker.trackEvent(activity, "onBannerAdRequest");
    }

    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
