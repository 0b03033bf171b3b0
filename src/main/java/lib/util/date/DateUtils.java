/*
 * Formats dates as strings with SimpleDateFormat, making a new formatter on each call, and exposes
 * format patterns, two of which are read from string resources through AppConfig when the class
 * loads.
 */
package lib.util.date;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Resolved once at class initialisation, so AppConfig must be able to read resources before
     * DateUtils is first used.
     */
    public static final String monthDayFormat = AppConfig.getString(R.string.time_format_mm_dd_chinese);
    public static final String dateFormatChinese = AppConfig.getString(R.string.time_format_yyyy_mm_dd_chinese);
    /**
     * Not final, so any caller can change this shared pattern for everyone.
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss.S";

    public static String getToday() {
        Date dt = new Date();
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // between threads; output uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dt);
    }

    /**
     * 日期格式的转换
     *
     * @param date    日期
     * @param pattern 格式
     * @return 日期字符串
     */
    public static String format(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 取现在的时间
     *
     * @param pattern 格式
     * @return 现在的时间
     */
    public static String formatNow(String pattern) {
        Calendar now = Calendar.getInstance();
        return new SimpleDateFormat(pattern).format(now.getTime());
    }
}
