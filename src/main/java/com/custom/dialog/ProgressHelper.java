/*
 * Manages one app-wide loading dialog kept in a static field. showLoadingMessage replaces any
 * current dialog with a new one that shows the given text, and the dismiss methods close it.
 * Dismissal runs at once on the main thread; from other threads it is posted to a handler, either
 * one passed in or the one from AppConfig.getMainHandler(). dismissDialog always clears the field.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;
import com.custom.base.SafeHandler;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ThreadUtil;

public class ProgressHelper {


    private static ProgressDialog dialog;

    public static TextView showLoading(Context context, boolean cancelable) {
        return showLoadingMessage(context, cancelable, context.getString(R.string.requesting));
    }

    public static TextView showLoadingMessage(Context context, boolean cancelable, String msg) {
        // A finishing activity can't host a new dialog, so nothing is shown and null is returned.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        try{
            // With a null handler, this dismisses only on the main thread; called from another
            // thread while a dialog is up, the field stays set and the method returns null without
            // showing anything.
            dismissWithHandler(null);
            if (dialog == null) {
                dialog = new ProgressDialog(context, R.style.DialogPrgressLoading);
                // setContentView comes after show(), replacing the dialog's own layout with the
                // loading layout.
                dialog.show();

                dialog.setContentView(R.layout.dialog_loading);
                dialog.setCancelable(cancelable);
                TextView processhint = dialog.findViewById(R.id.processhint);
                processhint.setText(msg);
                // The returned text view lets the caller change the message while the dialog
                // shows.
                return processhint;
            }
        }catch (Exception e){
            LogUtil.logException(e);
            if(dialog != null)
                dialog.dismiss();
            // After any failure the field is cleared, so a later call can build a new dialog.
            dialog = null;
        }
        return null;
    }

    public static void dismissWithHandler(Handler handler) {
        if(ThreadUtil.isMainThread()){
            dismissDialog();
            return;
        }
        if(handler == null)
            return;

        // A SafeHandler posts through postSafely, which drops the runnable when that handler is
        // disabled.
        if (handler instanceof SafeHandler) {
            SafeHandler safeHandler = (SafeHandler) handler;
            safeHandler.postSafely(new Runnable() {
                @Override
                public void run() {
                    dismissFromHandler();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissFromHandler();
                }
            });
        }
    }

    static void dismissFromHandler() {
        dismissDialog();
    }


    public static void dismissDelayed() {
        if(ThreadUtil.isMainThread()){
            dismissDialog();
            return;
        }

        Handler handler = AppConfig.getMainHandler();

        if(handler == null)
            return;

        if (handler instanceof SafeHandler) {
            SafeHandler safeHandler = (SafeHandler) handler;
            safeHandler.postSafely(new Runnable() {
                @Override
                public void run() {
                    dismissFromHandler();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissFromHandler();
                }
            });
        }

    }

    private static void dismissDialog() {
        if (dialog != null){
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtil.logException(e);
            }
        }
        // Cleared even if dismiss threw, which it does when the dialog's window is no longer
        // attached.
        dialog = null;
    }
}
