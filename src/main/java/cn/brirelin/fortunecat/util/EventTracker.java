/*
 * Sends a named analytics event to two attribution SDKs. trackEvent first logs it to AppsFlyer,
 * with the stored phone number as the content id. It then forwards the event to Adjust only when
 * the name has a token in the static map. Names without a token still reach AppsFlyer.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Maps event names to Adjust event tokens. The static block fills it once, but the map is
     * public and mutable, so entries added later are also picked up by trackAdjustEvent.
     */
    public static Map<String, String> adjustEventTokens = new HashMap<>();

    static {
        adjustEventTokens.put("onBannerAdClicked", "tthrzb");
        adjustEventTokens.put("onBannerAdReady", "9vv5dn");
        adjustEventTokens.put("onBannerAdRequest", "p2ue2z");
        adjustEventTokens.put("onInterstitialAdClicked", "yex6x0");
        adjustEventTokens.put("onInterstitialAdShowed", "tfuh4s");
        adjustEventTokens.put("onRewardedVideoAdClicked", "9gusfp");
        adjustEventTokens.put("onRewardedVideoAdShowed", "hjg3af");
        adjustEventTokens.put("onSplashAdClicked", "oddjeu");
        adjustEventTokens.put("onSplashAdRequest", "31qvgq");
        adjustEventTokens.put("onSplashAdShowed", "jq3ug0");
    }

    public static void trackEvent(Context context, String name) {
        logAppsFlyerEvent(context, name);
        trackAdjustEvent(name);
    }

    private static void logAppsFlyerEvent(Context context, String name) {
        Map<String, Object> map = new HashMap<>();
        // af_content_id carries the value AppPrefs stores as the phone number, so AppsFlyer events
        // can be matched to the same ss_id the reward requests send.
        map.put("af_content_id", AppPrefs.getPhoneNum(context));
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), name, map);
    }

    public static void trackAdjustEvent(String eventName) {
        String token = adjustEventTokens.get(eventName);
        // A name that is missing from the map gives null, which TextUtils.isEmpty treats like an
        // empty token, so no Adjust event is sent.
        if (!TextUtils.isEmpty(token)) {
            AdjustEvent event = new AdjustEvent(token);
            Adjust.trackEvent(event);
        }
    }
}
