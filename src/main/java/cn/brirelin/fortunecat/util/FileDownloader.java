/*
 * Streams a downloaded body into a cache file and records that file's path under its url. It also
 * holds a link-sharing helper that hands off to FacebookShare.shareLink and then reports the url
 * to the callback.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;

import com.custom.http.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded files (recorded in AppPrefs as url -> local path) and shares web links.
 */
public class FileDownloader {

    /**
     * Writes the body to the cache "download" folder and records its path under the url, where
     * AppPrefs.getDbString(url) finds it. A failed write records nothing.
     */
    public static void saveStream(Context context, String url, InputStream inputStream) {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        // The file name is the url's hash in hex, plus the url's extension when the last dot comes
        // after the last slash and is followed by at most four characters. For example,
        // ".../a/cat.png" keeps ".png", while ".../a.b/file" gets no suffix. Two urls with equal
        // hashCode would write to the same file.
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        File file = new File(dir, name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed here even when a read or write fails, so the caller must
                // not reuse inputStream.
                out.close();
                inputStream.close();
            }
            AppPrefs.putDbString(context, url, file.getAbsolutePath());
        } catch (IOException e) {
            // The partial file is removed, and because putDbString comes after the loop, only
            // complete files are ever recorded.
            file.delete();
        }
    }

    /**
     * Shares the link (Facebook link share), then calls onSuccess.
     */
    public static void shareWebPage(Activity activity, String title, String detail, String url, String iconUrl, ResponseCallback callback) {
        FacebookShare.shareLink(activity, title, detail, url, detail);
        if (callback != null) {
            // onSuccess runs as soon as shareLink returns, with the url as its argument.
            callback.onSuccess(url);
        }
    }
}
