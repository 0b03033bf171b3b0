/*
 * Shows toasts on the main thread: calls from other threads are posted to a Handler on the main
 * looper, and empty messages are dropped before any toast is made.
 */
package com.misano.library.utils.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils extends AppContext {

    public static void show(final CharSequence message) {
        showWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final CharSequence message, final int duration) {
        // On the main thread the toast is made directly, with no posting delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(message, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    makeToast(message, duration);
                }
            });
        }
    }

    private static void makeToast(CharSequence message, int duration) {
        // A null or empty message produces no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, duration).show();
        }
    }
}
