/*
 * init has an empty body, so calling it has no effect on start-up in this flavour.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;

/**
 * Start-up hook MainActivity calls once its data is set up. The rest of the start-up
 * (update check, login sync, push token) is called by MainActivity itself.
 */
public class StartupHelper {

    public static void init(Activity activity) {
    }
}
