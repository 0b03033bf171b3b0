/*
 * Downloads an APK from a possibly relative address on a ThreadPool worker and writes it into the
 * app's Downloads directory. It then posts to the main thread to start installation through
 * AppUtils.installApk. Any failure is logged and ends the task without installing.
 */
package lib.util.rapid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.custom.config.UrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lib.util.thread.ThreadPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载网页中的.apk链接并调起安装
 */
public class ApkInstaller {

    public static void installApk(final Context context, final String url) {
        // The background task captures only the application context, so the calling Activity isn't
        // held while the download runs.
        final Context appContext = context.getApplicationContext();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the last path segment with the query removed. For
                // example, .../a/app.apk?x=1 gives app, then a dot, then apk.
                String fileName = FileUtils.getFileNameWithoutExtension(url) + "." + FileUtils.getFileExtension(url);
                final File file = new File(PathUtil.getDirectory(appContext, "Downloads"), fileName);
                Request request = new Request.Builder().url(UrlConfig.getInstance().resolveUrl(url)).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A non-2xx status or a missing body stops the task with a log line.
                    // Try-with-resources closes the response in every case.
                    if (!response.isSuccessful() || response.body() == null) {
                        LogUtil.logErrorMessage("apk download failed: " + response.code() + " " + url);
                        return;
                    }
                    InputStream is = response.body().byteStream();
                    OutputStream os = new FileOutputStream(file);
                    byte[] buff = new byte[8192];
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                    }
                    os.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                    return;
                }
                // Installation starts an Activity, so it is posted to the main looper only after
                // the whole file has been written.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.installApk(appContext, file);
                    }
                });
            }
        });
    }
}
