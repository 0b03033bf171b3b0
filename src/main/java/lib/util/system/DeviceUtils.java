/*
 * Device facts read on demand: the real IMEI when allowed, brand and model, a screen-size check,
 * and a 15-digit substitute id kept in private preferences so it stays the same across launches.
 */
package lib.util.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

/**
 * 设备信息
 */
public class DeviceUtils {

    private static final String PREFS = "device_info";
    private static final String KEY_SIMULATION_IMEI = "simulation_imei";

    /**
     * 设备IMEI，无权限或取不到时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null service or a null id both end as the empty string, so callers never get null.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 品牌与型号
     */
    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 取不到真实IMEI时使用的模拟IMEI：首次生成15位数字并保存，之后保持不变
     */
    public static String getSimulationImei(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String imei = sp.getString(KEY_SIMULATION_IMEI, null);
        // A missing or empty stored value triggers generation; once stored, the value is returned
        // unchanged.
        if (TextUtils.isEmpty(imei)) {
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                // Each digit is drawn from 0–9 on its own, so the id may start with 0.
                sb.append(random.nextInt(10));
            }
            imei = sb.toString();
            sp.edit().putString(KEY_SIMULATION_IMEI, imei).apply();
        }
        return imei;
    }

    /**
     * 大屏设备（平板）
     */
    public static boolean isTablet(Context context) {
        // Keeps only the size bits; LARGE and XLARGE pass, NORMAL and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
