/*
 * Shared singleton returning wall-clock milliseconds, which move when the user changes the system
 * time.
 */
package lib.util.system;

/**
 * 当前时间（毫秒）
 */
public class TimeProvider {

    private static final TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
