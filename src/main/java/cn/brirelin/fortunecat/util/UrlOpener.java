/*
 * Opens a URL in the in-app WebViewActivity after appending the stored phone number as an ss_id
 * query parameter; a null or empty URL does nothing.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.brivirix.web.WebViewActivity;

public class UrlOpener {


    public static void openWebUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url)
                .buildUpon();
        builder.appendQueryParameter("ss_id", AppPrefs.getPhoneNum(context));
        WebViewActivity.start(context, builder.toString());
    }
}
