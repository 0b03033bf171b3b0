// Stand-in for Adjust's web bridge (com.adjust.sdk.webbridge.AdjustBridge, adjust-android-webbridge, not
// served). The pages here make no Adjust calls, so registering and unregistering the web view do nothing.
package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class AdjustBridge {
    private AdjustBridge() {
    }

    public static void registerAndGetInstance(Application application, WebView webView) {
    }

    public static void unregister() {
    }
}
