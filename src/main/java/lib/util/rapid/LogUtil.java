package lib.util.rapid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.custom.config.AppConfig;

/**
 * @description 日志的记录Util
 */
public class LogUtil {
    /**
     * 日志是否可用
     */
    private static boolean logEnabled;

    /**
     * logEnabled is static but set only here, so nothing is logged until getInstance has been
     * called once. Before that, every method in this class is silent.
     */
    private LogUtil(Context context) {
        logEnabled = !AppConfig.isReleaseMode();
    }

    /**
     * Volatile together with the second null check inside the lock means concurrent first calls
     * still create only one instance.
     */
    private static volatile LogUtil instance;

    public static LogUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (LogUtil.class) {
                if (instance == null) {
                    // Only the application context reaches the constructor, never the caller's
                    // context.
                    instance = new LogUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * HTTP日志
     *
     * @param logText http拼装好的日志内容
     */
    public static void logHttp(String logText) {
        print("http_log", logText);
    }

    /**
     * Error异常打印
     *
     * @param error 异常类
     */
    public static void logError(Error error) {
        if (error != null) {
            print("error_tag", error.toString());
        }
    }

    /**
     * 异常打印
     *
     * @param exception 异常类
     */
    public static void logException(Exception exception) {
        if (exception != null) {
            print("error_catch_exception", exception.toString());
        }
    }

    /**
     * 用于打印错误信息
     *
     * @param errorMsg 错误信息
     */
    public static void logErrorMessage(String errorMsg) {
        print("error_tag", errorMsg);
    }

    /**
     * 日志调用用于工程调试
     *
     * @param message 日志信息
     */
    public static void logTest(String message) {
        print("test_log", message);
    }

    /**
     * Ttad日志
     *
     * @param message 日志信息
     */
    public static void logTtad(String message) {
        print("ttad_log", message);
    }

    /**
     * NIM日志记录
     *
     * @param message 日志信息
     */
    public static void logNim(String message) {
        print("nim_tag", message);
    }

    /**
     * 图片相关的日志记录
     *
     * @param message 日志信息
     */
    public static void logImage(String message) {
        print("image_tag", message);
    }

    /**
     * DB相关的错误日志记录
     *
     * @param message 日志信息
     */
    public static void logErrorDb(String message) {
        print("error_db_tag", message);
    }

    /**
     * 自定义Tag的日志记录
     *
     * @param tag     日志记录tag
     * @param message 日志信息
     */
    public static void logWithTag(String tag, String message) {
        print(tag, message);
    }

    /**
     * MixPush日志记录
     *
     * @param message 日志信息
     */
    public static void logMixPush(String message) {
        print("mixPush_tag", message);
    }

    /**
     * 用于界面跳转时的日志记录
     *
     * @param message 日志信息
     */
    public static void logRouter(String message) {
        print("router_tag", message);
    }

    /**
     * 用于日志记录的打印输出
     *
     * @param tag     日志记录tag
     * @param message 日志信息
     */
    private static void print(String tag, String message) {
        if (logEnabled) {
            // Null and empty messages both print this placeholder, so Log.d never receives a null
            // message.
            Log.d(tag, TextUtils.isEmpty(message) ? "println needs a message" : message);
        }
    }

    /**
     * 分段输出HTTP日志
     *
     * @param message 日志内容
     */
    public static void logHttpLong(String message) {
        logChunked("http_log", message);
    }

    /**
     * 分段输出过长的日志
     *
     * @param tag     日志记录Tag
     * @param message 日志内容
     */
    public static void logChunked(String tag, String message) {
        // This method calls Log.d directly instead of going through print, so it must check
        // logEnabled itself.
        if (!logEnabled) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            Log.d(tag, "println needs a message");
            return;
        }

        // Logcat cuts off overly long entries, so the message is printed in pieces of 3072
        // characters. For example, a 7000-character message prints as 3072, 3072 and 856.
        int max_str_length = 3 * 1024;
        //超过最大长度时分段输出
        while (message.length() > max_str_length) {
            Log.d(tag, message.substring(0, max_str_length));
            message = message.substring(max_str_length);
        }
        //剩余部分
        Log.d(tag, message);
    }

    /**
     * WebView相关日志记录
     *
     * @param message 日志信息
     */
    public static void logWebView(String message) {
        print("webLog_tag", message);
    }

    /**
     * 小部件的日志输出
     *
     * @param message 日志信息
     */
    public static void logWidget(String message) {
        print("widget_log", message);
    }

    /**
     * URL Scheme日志记录
     *
     * @param message 日志信息
     */
    public static void logUrlScheme(String message) {
        print("urlScheme_log", message);
    }
}
