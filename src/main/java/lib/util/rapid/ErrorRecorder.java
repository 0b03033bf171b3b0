/*
 * Sends API error text to LogUtil, with unauthorized errors going under their own tag.
 */
package lib.util.rapid;

/**
 * 记录接口错误日志
 */
public class ErrorRecorder {

    public static void recordError(String log) {
        LogUtil.logErrorMessage(log);
    }

    /**
     * 未登录（401）
     */
    public static void recordUnauthorized(String log) {
        LogUtil.logWithTag("unauthorized_tag", log);
    }
}
