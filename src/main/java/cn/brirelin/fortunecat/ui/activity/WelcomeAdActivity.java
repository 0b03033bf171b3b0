/*
 * The listener is registered for the placement before loadAd, and a loaded ad is shown into the
 * window's content view. Failure to load, failure to show and dismissal all call goMain. The
 * isGone flag in goMain makes MainActivity open only once, even if several of those callbacks
 * arrive. onDestroy clears the listener for the placement.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.EventTracker;

import com.openmediation.sdk.splash.SplashAd;
import com.openmediation.sdk.splash.SplashAdListener;
import com.openmediation.sdk.utils.error.Error;

/**
 * Splash-ad screen after the launch gate: loads and shows the splash ad, then opens MainActivity.
 * A failed load or show goes straight on to MainActivity.
 */
public class WelcomeAdActivity extends BaseActivity implements SplashAdListener {

    private static final String SPLASH_PLACEMENT_ID = "SPLASH";
    /**
     * Set on the first goMain call, so later failure or dismiss callbacks neither start
     * MainActivity again nor call finish twice.
     */
    private boolean isGone;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeAdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // The listener is registered before loadAd, so the load result has a listener to reach.
        SplashAd.setSplashAdListener(SPLASH_PLACEMENT_ID, this);
        EventTracker.trackEvent(mContext, "onSplashAdRequest");
        // The event is tracked before the load starts, so every request is counted whether it
        // later succeeds or fails.
        SplashAd.loadAd(SPLASH_PLACEMENT_ID);
    }

    private void goMain() {
        if (isGone) return;
        isGone = true;
        MainActivity.start(mActivity);
        finish();
    }

    @Override
    public void onSplashAdLoaded(String placementId) {
        // android.R.id.content is the activity's root content frame, so the ad is placed over the
        // splash layout.
        SplashAd.showAd(mActivity, placementId, (ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onSplashAdFailed(String placementId, Error error) {
        goMain();
    }

    @Override
    public void onSplashAdClicked(String placementId) {
        EventTracker.trackEvent(mContext, "onSplashAdClicked");
    }

    @Override
    public void onSplashAdShowed(String placementId) {
        EventTracker.trackEvent(mContext, "onSplashAdShowed");
    }

    @Override
    public void onSplashAdShowFailed(String placementId, Error error) {
        goMain();
    }

    /**
     * The countdown is ignored; leaving the screen depends only on dismissal or failure.
     */
    @Override
    public void onSplashAdTick(String placementId, long millisUntilFinished) {
    }

    @Override
    public void onSplashAdDismissed(String placementId) {
        goMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the registration stops the placement from pointing at this destroyed activity.
        SplashAd.setSplashAdListener(SPLASH_PLACEMENT_ID, null);
    }
}
