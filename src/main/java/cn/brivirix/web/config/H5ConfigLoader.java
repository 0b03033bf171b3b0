/*
 * Prefetches H5 resources for offline use: loadConfig downloads a JSON array of resource URLs on a
 * thread-pool thread, and each URL that has no local file yet is fetched and stored at
 * getCacheFile. WebResourceInterceptor later looks up the same file by the page's request URL, so
 * the strings in the array must match what the WebView requests. Both downloads pass the URL
 * through UrlConfig.resolveUrl, while the cache file name comes from the unresolved URL.
 */
package cn.brivirix.web.config;

import android.content.Context;

import com.custom.config.UrlConfig;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lib.util.crypto.HashUtils;
import lib.util.rapid.LogUtil;
import lib.util.thread.ThreadPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * H5离线资源配置：配置是资源地址的JSON数组，逐个下载到本地缓存，供WebResourceInterceptor直接返回
 */
public class H5ConfigLoader {

    private static final H5ConfigLoader instance = new H5ConfigLoader();

    private final OkHttpClient client = new OkHttpClient();

    public static H5ConfigLoader getInstance() {
        return instance;
    }

    /**
     * 资源地址对应的本地缓存文件
     */
    public static File getCacheFile(Context context, String url) {
        // The file name is HashUtils.hash of the exact URL string, query included, inside the h5
        // folder of the app cache directory.
        return new File(new File(context.getApplicationContext().getCacheDir(), "h5"), HashUtils.hash(url));
    }

    public void loadConfig(Context context, final String configUrl) {
        // Only the application context is captured by the background task.
        final Context appContext = context.getApplicationContext();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray resources = new JSONArray(download(configUrl));
                    for (int i = 0; i < resources.length(); i++) {
                        String url = resources.getString(i);
                        File file = getCacheFile(appContext, url);
                        // Existing files are kept as they are, so a resource is downloaded once
                        // and later configs do not refresh it.
                        if (!file.exists()) {
                            saveResource(url, file);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether a malformed array or one failed resource, ends the
                    // loop; the resources after it wait for the next loadConfig.
                    LogUtil.logWebView("h5 config load failed: " + e + " " + configUrl);
                }
            }
        });
    }

    private String download(String url) throws Exception {
        Request request = new Request.Builder().url(UrlConfig.getInstance().resolveUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an exception, so loadConfig's catch handles it like a
            // network error.
            if (!response.isSuccessful()) {
                throw new Exception("http " + response.code());
            }
            return response.body().string();
        }
    }

    private void saveResource(String url, File file) throws Exception {
        Request request = new Request.Builder().url(UrlConfig.getInstance().resolveUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("http " + response.code());
            }
            // The h5 directory is created on the first save.
            file.getParentFile().mkdirs();
            // The body is written to a .tmp sibling and renamed afterwards, so the interceptor,
            // which checks only the final name, does not find a half-written file.
            File temp = new File(file.getPath() + ".tmp");
            InputStream is = response.body().byteStream();
            OutputStream os = new FileOutputStream(temp);
            byte[] buff = new byte[8192];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.close();
            temp.renameTo(file);
        }
    }
}
