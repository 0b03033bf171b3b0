/*
 * Classifies addresses as relative and normalizes base URLs.
 */
package lib.util.rapid;

import android.text.TextUtils;

/**
 * 地址工具类
 */
public class UrlUtils {

    /**
     * 没有scheme的地址为相对路径
     */
    public static boolean isRelativePath(String url) {
        // A null or empty url is not treated as relative.
        return !TextUtils.isEmpty(url) && !url.contains("://");
    }

    /**
     * 整理为HttpClient的baseUrl：补全scheme，以'/'结尾
     */
    public static String toBaseUrl(String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }
}
