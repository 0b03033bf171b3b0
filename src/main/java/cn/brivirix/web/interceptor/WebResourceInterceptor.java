/*
 * Serves WebView requests from the H5 offline cache. A GET whose URL has a file at
 * H5ConfigLoader.getCacheFile is answered with that file's bytes, and every other request yields
 * null so the WebView fetches it itself.
 */
package cn.brivirix.web.interceptor;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import cn.brivirix.web.config.H5ConfigLoader;

/**
 * 网页资源拦截：已由H5ConfigLoader缓存到本地的资源直接返回，其余返回null交给WebView加载
 */
public class WebResourceInterceptor {

    private static final WebResourceInterceptor instance = new WebResourceInterceptor();

    public static WebResourceInterceptor getInstance() {
        return instance;
    }

    public WebResourceResponse intercept(Context context, WebView webView, WebResourceRequest request) {
        // Only GET requests are served from the cache; POST and other methods always go to the
        // network.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(context, webView, request.getUrl().toString());
    }

    public WebResourceResponse intercept(Context context, WebView webView, String url) {
        File file = H5ConfigLoader.getCacheFile(context, url);
        if (!file.exists()) {
            return null;
        }
        // The MIME type comes from the URL's extension, so a URL ending in a path with no
        // extension gets a null type; UTF-8 is declared for every file.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            // The file can disappear between exists() and opening it; the request then falls back
            // to the network.
            return null;
        }
    }
}
