/*
 * Abstract base that subclasses complete with the InterstitialAdListener callbacks; destroy passes
 * this instance to InterstitialAd.removeAdListener.
 */
package cn.brirelin.fortunecat.adunion;

import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.interstitial.InterstitialAdListener;

/**
 * The listener of the interstitial being shown; destroy() detaches it.
 */
public abstract class InterstitialAdLoader implements InterstitialAdListener {

    public void destroy() {
        InterstitialAd.removeAdListener(this);
    }
}
