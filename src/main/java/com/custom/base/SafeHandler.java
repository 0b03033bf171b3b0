package com.custom.base;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * postSafely returns false without posting while disabled is set; otherwise it posts as usual.
 */
public class SafeHandler extends Handler {

    private Object lock = new Object();
    private boolean disabled = false;
    private Handler impl;

    public SafeHandler() {
    }

    /**
     * Wraps another handler: its messages are handled by it, on its looper, and a
     * BadTokenException (a toast or dialog whose window is gone) is swallowed.
     */
    public SafeHandler(Handler impl) {
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (impl != null) {
            impl.handleMessage(msg);
        }
    }

    public boolean postSafely(Runnable runnable){
        if(disabled)
            return false;

        return super.post(runnable);
    }
}
