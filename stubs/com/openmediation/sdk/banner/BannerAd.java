// Stand-in for OpenMediation's com.openmediation.sdk.banner.BannerAd (SDK not served): loadAd delivers a
// plain view of the ad size to onBannerAdLoaded; clicking it reports onBannerAdClicked.
package com.openmediation.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAd {
    private final Activity activity;
    private final String placementId;
    private BannerAdListener listener;
    private AdSize adSize = AdSize.BANNER;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                float density = activity.getResources().getDisplayMetrics().density;
                TextView view = new TextView(activity);
                view.setText("Ad");
                view.setBackgroundColor(Color.LTGRAY);
                view.setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBannerAdClicked(placementId);
                        }
                    }
                });
                // This stub never reports onBannerAdLoadFailed, whereas the SDK does when no ad
                // fills the placement.
                listener.onBannerAdLoaded(placementId, view);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
