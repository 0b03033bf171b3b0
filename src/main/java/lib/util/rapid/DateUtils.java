/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings into Date, millisecond and display forms, and compares two
 * millisecond instants by calendar day. parseDate is the shared entry point, and formatTime and
 * parseTimeMillis both build on its result. Empty or unparseable input falls back to the current
 * time rather than null.
 */
package lib.util.rapid;

import android.text.TextUtils;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 时间转换格式
 */
public class DateUtils {

    public static Date parseDate(String dateString) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(dateString)) {
            try {
                return format.parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for empty input and for any parse failure, so a string like "12:30" gives the
        // current time, not an error.
        return new Date();
    }

    /**
     * 格式化时间
     */
    public static String formatTime(String dateString) {
        // Delegates to the other package's DateUtils with a pattern read from string resources,
        // after parseDate's fallback has already applied.
        return lib.util.date.DateUtils.format(parseDate(dateString), AppConfig.getString(R.string.time_format_mm_dd_hh_mm_chinese));
    }


    /**
     * 解析为毫秒时间戳
     */
    public static long parseTimeMillis(String dateString) {
        return parseDate(dateString).getTime();
    }

    /**
     * 确定两个时间是否在同一天
     */
    public static boolean isSameDay(long currentTime, long recordTime) {
        // Both calendars use the device's default time zone, so the same instant pair can compare
        // differently on devices in other zones.
        Calendar current = Calendar.getInstance();
        Calendar record = Calendar.getInstance();
        current.setTimeInMillis(currentTime);
        record.setTimeInMillis(recordTime);
        // All three fields must match: the same day-of-month in a different month or year gives
        // false.
        return (current.get(Calendar.YEAR) == record.get(Calendar.YEAR) &&
                current.get(Calendar.MONTH) == record.get(Calendar.MONTH) &&
                (current.get(Calendar.DAY_OF_MONTH) == record.get(Calendar.DAY_OF_MONTH)));
    }
}
