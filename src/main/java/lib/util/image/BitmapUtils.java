/*
 * Decodes an image file into a Bitmap through BitmapFactory, given either a path or a File.
 */
package lib.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从文件解码图片，失败返回null
 */
public class BitmapUtils {

    public static Bitmap decode(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decode(File file) {
        return decode(file.getAbsolutePath());
    }
}
