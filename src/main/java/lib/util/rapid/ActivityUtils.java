/*
 * Tells whether a Context belongs to an Activity that is finishing or already destroyed.
 */
package lib.util.rapid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity状态判断
 */
public class ActivityUtils {

    /**
     * context是已销毁或正在结束的Activity时为true
     */
    public static boolean isDestroyed(Context context) {
        Activity activity = findActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until an Activity turns up. An
        // application context or a plain Context yields null, and isDestroyed then returns false.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
