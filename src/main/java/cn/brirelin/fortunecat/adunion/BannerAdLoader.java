/*
 * Loads one banner into a container through an OpenMediationBanner adapter, passing a fixed id
 * string along with the caller's banner type and callback, and keeps that adapter so destroy can
 * release it.
 */
package cn.brirelin.fortunecat.adunion;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.adunion.adapter.BannerLoader;
import cn.brirelin.fortunecat.adunion.adapter.OpenMediationBanner;

import lib.util.rapid.LogUtil;

public class BannerAdLoader {
    BannerLoader bannerAdapter;

    void loadBanner(Activity activity, FrameLayout adContainer, String bannerType, BannerCallback callback) {
        bannerAdapter = new OpenMediationBanner();
        if (bannerAdapter != null) {
            // Each load puts a new adapter in the field, so destroy reaches only the latest one.
            bannerAdapter.loadBanner(activity, adContainer, bannerType, "8830", callback);
        } else {
            LogUtil.logTtad("un spport banner type");
            if (callback != null) {
                callback.onAdFailed("un spport banner type");
            }
        }
    }


    public void destroy() {
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
    }

    public interface BannerCallback {
        void onAdLoaded();

        void onAdFailed(String error);
    }
}
