/*
 * File helpers, including splitting the last path segment of a URL into a base name and an
 * extension.
 */
package lib.util.rapid;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean exists(String path) {
        // A null or empty path is reported as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * 地址中的文件名（去掉路径与参数）
     */
    private static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // lastIndexOf returns -1 when there is no slash, so +1 keeps the whole string. For
        // example, a/b.tar.gz?v=2 becomes b.tar.gz.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFileExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // Only the last dot splits the name, so b.tar.gz gives the extension gz and the base name
        // b.tar. A name without a dot has an empty extension and keeps its whole name as the base.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileNameWithoutExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
