/*
 * Shows a toast with an icon by delegating to ToastUtils.showCustomToast.
 */
package lib.util.rapid;

/**
 * 带图标的Toast
 */
public class IconToast {

    public static void show(String text, int iconRes) {
        ToastUtils.showCustomToast(text, iconRes);
    }
}
