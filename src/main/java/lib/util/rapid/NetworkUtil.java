/*
 * Reports whether the active network is connected, using the context held by AppConfig.
 */
package lib.util.rapid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.custom.config.AppConfig;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, info is null and the result is
        // false.
        return info != null && info.isConnected();
    }
}
