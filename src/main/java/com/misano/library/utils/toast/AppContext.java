/*
 * Holds one static Context that subclasses read through getContext.
 */
package com.misano.library.utils.toast;

import android.content.Context;

public class AppContext {
    private static Context context;

    public final static Context getContext() {
        return context;
    }
}
