/*
 * Shares one Gson instance for converting objects to and from JSON with a given reflective Type.
 */
package lib.util.rapid;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson解析工具
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    /**
     * 解析失败返回null
     */
    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, null);
    }

    /**
     * @param url 仅用于记录解析失败的接口
     */
    public static <T> T fromJson(String json, Type type, String url) {
        try {
            // Any parse exception is caught, logged along with the url, and turned into null, so
            // callers must null-check the result. The one-argument form logs a null url.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.logHttp("fromJson error: " + e + "\n" + url);
            return null;
        }
    }
}
