/*
 * Opens a web URL inside the Douyin app through its snssdk1128 scheme when that package is
 * installed; otherwise only a toast is shown.
 */
package cn.brivirix.douyin;

import android.content.Context;
import android.net.Uri;

import lib.util.rapid.AppUtils;
import lib.util.rapid.ToastUtils;

public class DouyinOpener {


    public static void openDouyin(Context context, String url) {
        if (AppUtils.isAppInstalled(context, "com.ss.android.ugc.aweme")) {
            // The target URL is encoded so its own query string stays inside the url parameter of
            // the scheme link.
            String schemeUrl = String.format("snssdk1128://webview?url=%s&from=webview&refer=web", Uri.encode(url));
            try {
                AppUtils.openScheme(context, schemeUrl);
                return;
            } catch (Exception e) {

            }
            // Reached only when openScheme throws, so the browser is a fallback for a failed
            // scheme launch.
            AppUtils.openBrowser(context, url);
        } else {
            ToastUtils.showToast("need install Douyin");
        }
    }
}
