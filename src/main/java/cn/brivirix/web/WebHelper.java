/*
 * Routes special URLs to installed apps and tears down DWebViews. shouldOpenExternal matches a
 * URL's scheme prefix against two fixed groups; on a match it launches the corresponding package
 * and tells the caller the URL is consumed. WebViewActivity's client runs this check before its
 * own routing. openWebView starts WebViewActivity, and destroyWebView detaches and releases a
 * DWebView when that Activity is destroyed.
 */
package cn.brivirix.web;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import lib.util.rapid.ToastUtils;

import wendu.dsbridge.DWebView;

public class WebHelper {


    public static boolean shouldOpenExternal(Context context, String url) {
        if (url.startsWith("weixin://")) {
            openWechat(context);
            return true;
        } else if (url.startsWith("mqqapi://")
                || url.startsWith("mqq://")
                || url.startsWith("mqqmdpass://")
                || url.startsWith("mqqwpa://")
                || url.startsWith("mqqopensdkapi://")
                || url.startsWith("mqqflyticket://")
                || url.startsWith("wtloginmqq://")
                || url.startsWith("imto://")
                || url.startsWith("mqqvoipivr://")
                || url.startsWith("mqqverifycode://")
                || url.startsWith("qqlitemqqdevlock://")
                || url.startsWith("qapp://")) {
            openQq(context);
            return true;
        }
        return false;
    }


    /**
     * Checks that the package is installed; if it is not, shows a toast and returns without
     * launching anything.
     */
    public static void openWechat(Context context) {
        if (!lib.util.rapid.AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.showToast("not install Wechat");
            return;
        }
        lib.util.rapid.AppUtils.launchApp(context, "com.tencent.mm");

    }

    /**
     * Same pattern as openWechat, using the other package name and toast text.
     */
    public static void openQq(Context context) {
        if (!lib.util.rapid.AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showToast("not install QQ");
            return;
        }
        lib.util.rapid.AppUtils.launchApp(context, "com.tencent.mobileqq");

    }

    public static void openWebView(Context context, String url) {
        WebViewActivity.start(context, url);
    }

    /**
     * 清理webView：
     * <p>
     * 1.从父布局移除webView, 停止加载, 设置webClient为null
     * <p>
     * 2.调用WebView.clearHistory()，清除当前webView的历史记录
     * <p>
     * 3.调用WebView.removeAllViews()和WebView.destroy()
     */
    public static void destroyWebView(DWebView webView) {
        // A null view is ignored so the method can be called unconditionally.
        if (webView == null) {
            return;
        }
        // Removes the JS object registered under the null namespace, the same key WebViewActivity
        // used to add JsApi.
        webView.removeJavascriptObject(null);
        ViewParent parent = webView.getParent();
        // The view is detached from its parent before destruction; the cast assumes the parent is
        // a ViewGroup.
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        // Any Throwable from destroy is swallowed, so teardown never propagates an exception to
        // the caller.
        try {
            webView.destroy();
        } catch (Throwable ex) {

        }
    }
}
