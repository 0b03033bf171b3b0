/*
 * Sends one ad event to the server as a fire-and-forget request. The parameter map carries the
 * phone number from prefs, app version name and code, channel, SDK level, brand and device id,
 * plus the ad fields passed in. Both response callbacks are empty, so success and failure are
 * ignored alike.
 */
package cn.brirelin.fortunecat.adunion.report;

import android.content.Context;

import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.AppUtils;

public class AdStatReporter {

    public static void reportAdEvent(Context context, int adProducer, String adSlotId, int adType, String adKey, int event) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("app_version", AppUtils.getVersionName(context));
        params.put("app_version_code", AppUtils.getVersionCode(context));
        params.put("client_type", 1);
        params.put("channel_code", RewardHelper.getChannelCode(context));
        params.put("system_info", android.os.Build.VERSION.SDK_INT);
        params.put("device_info", android.os.Build.BRAND);
        params.put("imei", DeviceInfoHelper.getDeviceId(context));
        // adKey goes to ad_key and adSlotId goes to thr_ad_id, so callers must pass these two
        // strings in the declared parameter order.
        params.put("ad_key", adKey);
        params.put("thr_ad_id", adSlotId);
        params.put("ad_type", adType);
        params.put("ad_producer", adProducer);
        params.put("action", event);
        // The request tag is the context's toString(), so requests sent with the same context
        // share one tag.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params).setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(ResponseBean error) {

            }
        });
        AppApi.getInstance().logAdShow(builder);
    }
}
