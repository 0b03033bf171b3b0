/*
 * Shared singleton returning milliseconds since boot, suited to timing intervals because it only
 * moves forward.
 */
package lib.util.time;

import android.os.SystemClock;

/**
 * 开机以来经过的时间（毫秒），不受修改系统时间影响
 */
public class TimeUtil {

    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    public long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }
}
