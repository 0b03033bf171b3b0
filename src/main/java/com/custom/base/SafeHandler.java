package com.custom.base;

import android.os.Handler;

/**
 * postSafely returns false without posting while disabled is set; otherwise it posts as usual.
 */
public class SafeHandler extends Handler {

    private Object lock = new Object();
    private boolean disabled = false;


    public boolean postSafely(Runnable runnable){
        if(disabled)
            return false;

        return super.post(runnable);
    }
}
