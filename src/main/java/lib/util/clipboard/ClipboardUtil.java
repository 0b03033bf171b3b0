/*
 * Wraps the system clipboard service. copyText writes a plain-text clip and can show a toast.
 * getText reads only the first clip item and calls back only when it has non-empty text.
 */
package lib.util.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.custom.http.ResponseCallback;

import lib.util.rapid.ToastUtils;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    /**
     * 复制文本到剪贴板
     *
     * @param showToast 是否提示复制成功
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (manager == null) {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            ToastUtils.showToast("Copied");
        }
    }

    /**
     * 读取剪贴板中的文本，有内容时以String回调onSuccess
     */
    public static void getText(Context context, ResponseCallback callback) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns without calling back when there is nothing to read, so an empty clipboard gives
        // the caller no signal at all.
        if (manager == null || !manager.hasPrimaryClip()) {
            return;
        }
        ClipData clipData = manager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return;
        }
        // coerceToText turns a non-text item, such as a URI or an intent, into text. Only item 0
        // is looked at.
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        if (!TextUtils.isEmpty(text)) {
            callback.onSuccess(text.toString());
        }
    }
}
