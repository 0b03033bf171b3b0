/*
 * Hosts an in-app DWebView page. start puts the URL, and optionally a right-button label and a
 * static click listener, into the launch, and onCreate reads them, builds the title bar and web
 * view, then loads the URL. The WebViewClient routes navigations to external apps, the APK
 * installer, scheme handlers or the same view, and passes resource requests through
 * WebResourceInterceptor first. The WebChromeClient copies page titles and opens an image picker
 * whose result returns through onActivityResult. Back walks web history before closing, and
 * onDestroy detaches JsApi, clients and listener, destroys the view and may schedule an
 * interstitial ad.
 */
package cn.brivirix.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brivirix.web.interceptor.WebResourceInterceptor;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.custom.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.ApkInstaller;
import lib.util.rapid.AppUtils;
import lib.util.rapid.LogUtil;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends BaseActivity {

    DWebView dwebView;
    FrameLayout webViewParent;
    TextView tv_debug;

    private JsApi mJsApi;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * Static so start can hand the listener over before the Activity exists; the most recent start
     * call's listener wins, and onDestroy sets it to null.
     */
    static RightClickListener delegate;
    TitleNavigationbar titlebar;

    String url;
    String rightText;

    /**
     * Adds no rightText extra, so the title bar receives null right text, and any static delegate
     * left by an earlier call stays in place.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String rightText, RightClickListener delegate) {
        WebViewActivity.delegate = delegate;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("rightText", rightText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Order matters: initView reads rightText set by parseIntent, and initData needs the
        // dwebView that initView creates.
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("weburl");
        rightText = intent.getStringExtra("rightText");
        LogUtil.logWebView("url: " + url);
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText("");
        titlebar.setRightText(rightText);
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (delegate != null) {
                    delegate.onRightClick();
                }

            }
        });

        webViewParent = findViewById(R.id.webViewParent);
        tv_debug = findViewById(R.id.tv_debug);
        initWebView();
        // Registered once dwebView exists; onDestroy unregisters it.
        AdjustBridge.registerAndGetInstance(getApplication(), dwebView);


    }

    private void initData() {
        dwebView.loadUrl(url);
    }


    private   void initWebView() {
        // The view is built in code and added to webViewParent to fill it, which is why onDestroy
        // removes it from that parent.
        dwebView = new DWebView(mContext, null);
        webViewParent.addView(dwebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        mJsApi = new JsApi(mActivity);
        // JsApi is registered under the null namespace, the key that WebHelper.destroyWebView
        // later removes.
        dwebView.addJavascriptObject(mJsApi, null);


        webViewClient = getWebClient();
        dwebView.setWebViewClient(webViewClient);

        webChromeClient = getWebChromeClient();
        dwebView.setWebChromeClient(webChromeClient);


        WebSettings settings = dwebView.getSettings();
        //UA
        String userAgent = String.format(
                "%s %s/%s FortuneCatApp/%s appName/%s",
                    settings.getUserAgentString(), "cn.brirelin.fortunecat",
                "1.8.0",
                "1.8.0",AppUtils.getAppName(mContext));

        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        // Remote debugging is switched on only when AppConfig reports a debug build, and the call
        // is made only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppConfig.isDebug()) {
                DWebView.setWebContentsDebuggingEnabled(true);
            } else {
                DWebView.setWebContentsDebuggingEnabled(false);
            }

        }

    }


    private WebViewClient getWebClient() {

        return new WebViewClient() {
            // Keyed by the Activity's url field rather than the callback's url argument, so all
            // navigations share one entry: each start overwrites the time, and each finish
            // measures from the latest start.
            final Map<String, Long> pageStartTimes = new HashMap<>();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebHelper.shouldOpenExternal(mContext, url)) {
                    return true;
                }
                if (url.endsWith(".apk")) {
                    ApkInstaller.installApk(mContext, url);
                    return true;
                }
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    AppUtils.openScheme(mContext, url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTimes.put(WebViewActivity.this.url, System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageStartTimes.containsKey(WebViewActivity.this.url)) {
                    // Example: a start at 1000 ms and a finish at 1450 ms log a load time of 450.
                    long loadTime = System.currentTimeMillis() - pageStartTimes.get(WebViewActivity.this.url);
                    LogUtil.logWebView(WebViewActivity.this.url + " ,onPageFinished Times: " + loadTime);
                }
            }

            /* webview资源拦截器*/
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // A non-null interceptor response is served instead of the network; null falls
                // back to the default loading.
                WebResourceResponse webResourceResponse = WebResourceInterceptor.getInstance().intercept(mContext.getApplicationContext(), webView, url);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(webView, url);
            }

            // API 21+ overload that receives a WebResourceRequest; it uses the same interceptor
            // and fallback.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                WebResourceResponse webResourceResponse = WebResourceInterceptor.getInstance().intercept(mContext.getApplicationContext(), webView, webResourceRequest);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        };
    }

    private WebChromeClient getWebChromeClient() {

        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the empty title that initView set with the page's title.
                titlebar.setTitleText(title);
                LogUtil.logWebView("UserAgent: " + view.getSettings().getUserAgentString());
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser request still pending is first answered with null, as cancelled, so it
                // is completed before its callback is replaced.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever accept types fileChooserParams carry;
                // returning true commits this Activity to answering the callback in
                // onActivityResult.
                intent.setType("image/*");
                WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_LOLLIPOP_REQ_CODE);
                return true;
            }

        };
    }

    // 文件选择的请求码和回调
    private static final int FILECHOOSER_NORMAL_REQ_CODE = 1;
    private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
    private ValueCallback<Uri> filePathCallbackNormal;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
            if (filePathCallbackNormal == null) return;
            // A cancelled pick or missing data gives the callback null.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            filePathCallbackNormal.onReceiveValue(result);
            filePathCallbackNormal = null;
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            // parseResult yields the chosen URIs, or null on cancel; the callback is cleared
            // afterwards so the next chooser starts fresh.
            if (filePathCallbackLollipop == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
            filePathCallbackLollipop = null;
        }
    }

    /**
     * Steps back through the web history while there is any, and closes the page only when none is
     * left.
     */
    private void backClick() {
        if (dwebView.canGoBack()) {
            dwebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backClick();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on key-down and returns true to consume it; onBackPressed routes other back
        // requests to the same backClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so it no longer references whoever supplied it.
        if (delegate != null) {
            delegate = null;
        }
        // Detaching first means JsApi stops holding this Activity even if bridge calls still
        // arrive.
        if (mJsApi != null) {
            mJsApi.detach();
            mJsApi = null;
        }
        if (webViewParent != null) {
            webViewParent.removeView(dwebView);
            webViewParent.removeAllViews();
        }

        // Clients are unset here, and destroyWebView then unsets the WebViewClient again before
        // destroying the view.
        if (webViewClient != null) {
            dwebView.setWebViewClient(null);
            webViewClient = null;
        }
        if (webChromeClient != null) {
            dwebView.setWebChromeClient(null);
            webChromeClient = null;
        }
        // Releases the view, then drops the field; later code in this method does not touch
        // dwebView.
        WebHelper.destroyWebView(dwebView);
        dwebView = null;

        // 界面关闭,显示尾跳广告
        if (!TextUtils.isEmpty(url) && url.contains("lipstickEnter")) {
            RewardHelper.showInterstitialAdDelayed(InterstitialAdEnum.CP011.getValue());
        }
        // Pairs with the registration made in initView.
        AdjustBridge.unregister();
        super.onDestroy();
    }


    //回调函数
    public interface RightClickListener {
        /**
         * Called from the title bar's right-button click through the static delegate.
         */
        void onRightClick();
    }
}
