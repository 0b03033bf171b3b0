/*
 * Contract for a banner ad source that fills a container, reports back through a callback, and can
 * release its ad.
 */
package cn.brirelin.fortunecat.adunion.adapter;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.adunion.BannerAdLoader;

public interface BannerLoader {
    void loadBanner(Activity context, FrameLayout container, String adId, String adKey, BannerAdLoader.BannerCallback callback);

    void destroy();
}
