/*
 * Returns an images subdirectory of the app cache directory, creating it on first use.
 */
package lib.util.rapid;

import com.custom.config.AppConfig;

import java.io.File;

/**
 * 图片磁盘缓存目录
 */
public class StorageUtils {

    public static File getCacheDir() {
        File dir = new File(AppConfig.getContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
