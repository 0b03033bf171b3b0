/*
 * Opens the Facebook share dialog for either a link or a single bitmap, and logs a Facebook app
 * event when the dialog is shown. Each share also raises a pending flag on AppHelper, and the flag
 * depends on the content type. When the dialog cannot show that type of content, a toast with the
 * not_install_facebook text appears instead, and neither the event nor the flag is set.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.brirelin.fortunecat.R;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import lib.util.rapid.ToastUtils;

public class FacebookShare {

    /**
     * Builds a new AppEventsLogger on every call and logs the message as the event name, with no
     * parameters.
     */
    public static void logEvent(Context context, String message) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(message);
    }

    /**
     * 文字分享
     *
     * @param context
     * @param title
     * @param quote
     * @param link
     * @param description
     */
    public static void shareLink(Activity context, String title,
                                 String quote, String link, String description) {

        ShareDialog shareDialog = new ShareDialog(context);
        // canShow is checked for each content class separately, so a link share can be possible
        // while a photo share is not, and the other way round.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The arguments are crossed over. The quote fills both the ref and the content
            // description, while the title fills both the quote and the content title.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setRef(quote)
                    .setQuote(title)
                    .setContentTitle(title)
                    .setContentDescription(quote)
                    .build();
            shareDialog.show(linkContent);
            // The event is logged right after show returns, so it records that the dialog was
            // opened, not that anything was posted.
            logEvent(context, "shareText");
            // Link shares set AppHelper.linkSharePending, while photo shares set
            // AppHelper.photoSharePending.
            AppHelper.linkSharePending = true;
        } else {
            ToastUtils.showToast(context.getString(R.string.not_install_facebook));
        }
    }

    /**
     * 图片分享
     */
    public static void sharePhoto(Activity activty, Bitmap image) {
        // The bitmap is wrapped as the only photo in the content. Only one image is shared per
        // call.
        ShareDialog shareDialog = new ShareDialog(activty);
        if (ShareDialog.canShow(SharePhotoContent.class)) {

            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            shareDialog.show(sharePhotoContent);
            logEvent(activty, "shareImage");
            AppHelper.photoSharePending = true;
        } else {
            ToastUtils.showToast(activty.getString(R.string.not_install_facebook));
        }
    }

}
