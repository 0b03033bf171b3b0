/*
 * Formats millisecond timestamps as text with a new SimpleDateFormat per call; two patterns are
 * read from string resources when the class loads.
 */
package lib.util.timeformat;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    private static final String monthDayTimeFormat = AppConfig.getString(R.string.time_format_mm_dd_hh_mm_chinese);
    private static final String monthDayFormat = AppConfig.getString(R.string.time_format_mm_dd_chinese);

    /**
     * time is milliseconds since the epoch in the default time zone; for example 0 gives
     * "1970-01-01 00:00:00" under UTC.
     */
    private static String format(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }
}
