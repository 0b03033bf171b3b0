/*
 * Loads banners only when AdJumpHelper.isAdEnabled allows it, and keeps at most one
 * BannerAdLoader, destroying the old one before each new load; onResume and onPause do nothing.
 */
package cn.brirelin.fortunecat.adunion;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.util.AdJumpHelper;

/**
 * 横幅广告管理器
 */
public class BannerAdManager {


    BannerAdLoader bannerAd;

    public BannerAdManager() {
    }

    public void onResume() {
    }

    public void onPause() {

    }

    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * 已集成Openmediation
     */

    public void loadBanner(Activity activity, FrameLayout adContainer, ViewGroup adListContainer, String bannerType, BannerAdLoader.BannerCallback callback) {
        if (!AdJumpHelper.isAdEnabled()) {
            // With ads turned off, the callback still receives onAdFailed instead of hearing
            // nothing.
            if (callback != null) {
                callback.onAdFailed("not show ad");
            }
            return;
        }

        // The previous banner is released before its loader is replaced.
        destroy();
        bannerAd = new BannerAdLoader();
        bannerAd.loadBanner(activity, adContainer, bannerType, callback);
    }


}
