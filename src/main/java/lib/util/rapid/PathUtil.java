/*
 * Returns a named subdirectory of the app's private storage, creating it if needed.
 */
package lib.util.rapid;

import android.content.Context;

import java.io.File;

/**
 * 应用私有目录
 */
public class PathUtil {

    /**
     * 应用外部私有目录下的子目录（不可用时用内部目录），不存在则创建
     */
    public static String getDirectory(Context context, String sub) {
        // getExternalFilesDir returns null when shared storage isn't available, and the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(sub);
        if (dir == null) {
            dir = new File(context.getFilesDir(), sub);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
