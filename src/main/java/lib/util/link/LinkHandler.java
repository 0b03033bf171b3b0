/*
 * Replaces the clipboard with an empty plain-text clip, so content copied earlier is no longer
 * there to be handled again.
 */
package lib.util.link;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板口令链接处理：处理后清空剪贴板，避免再次触发
 */
public class LinkHandler {

    public static void handle(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
