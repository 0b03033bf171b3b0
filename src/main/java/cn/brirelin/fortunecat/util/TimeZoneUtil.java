/*
 * Turns the device's default time zone id into a form-safe string for request parameters.
 */
package cn.brirelin.fortunecat.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * The device time zone id, URL-encoded for the timezone / user_timezone params
     * (e.g. "Asia/Shanghai" gives "Asia%2FShanghai").
     */
    public static String getEncodedTimeZone() {
        String id = TimeZone.getDefault().getID();
        try {
            return URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so in practice the raw id is never returned.
            return id;
        }
    }
}
