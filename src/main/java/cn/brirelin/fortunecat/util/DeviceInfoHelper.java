/*
 * The device id comes from DeviceUtils.getImei, and the ss_id is the value AppPrefs stores as the
 * phone number.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;

import lib.util.system.DeviceUtils;

public class DeviceInfoHelper {

    public static String getDeviceId(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static String getSsId(Context context) {
        return AppPrefs.getPhoneNum(context);
    }

}
