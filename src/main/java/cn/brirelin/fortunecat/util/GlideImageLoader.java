/*
 * Loads an image URL into an ImageView through Glide, after first passing the URL through
 * UrlConfig.resolveUrl. There are three placeholder choices: the default icon, no placeholder, or
 * a resource the caller supplies. Every load is skipped when ActivityUtils reports the context as
 * destroyed, so no Glide request is started for a finished screen.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.widget.ImageView;

import cn.brirelin.fortunecat.R;

import com.bumptech.glide.Glide;
import com.custom.config.UrlConfig;

import lib.util.rapid.ActivityUtils;

public class GlideImageLoader {

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.mipmap.icon_fc_default);
        // Glide.with rejects a destroyed activity, so this check has to come before the request is
        // built, not after it.
        if (!ActivityUtils.isDestroyed(context)) {
            Glide.with(context).load(UrlConfig.getInstance().resolveUrl(imageUrl)).apply( options).into(imageView);
        }
    }


    public static void loadImageNoPlaceholder(Context context, String imageUrl, ImageView imageView) {
        // Empty options are applied here, so the view keeps whatever it showed until the new image
        // arrives.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        if (!ActivityUtils.isDestroyed(context)) {
            Glide.with(context).load(UrlConfig.getInstance().resolveUrl(imageUrl)).apply( options).into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context context, String imageUrl, ImageView imageView, int placeholderResId) {
        // -1 means no placeholder. It skips the options and loads exactly like
        // loadImageNoPlaceholder. Any other value, such as R.mipmap.icon_fc_default, is used as
        // the placeholder resource.
        if (placeholderResId == -1) {
            if (!ActivityUtils.isDestroyed(context)) {
                Glide.with(context).load(UrlConfig.getInstance().resolveUrl(imageUrl)).into(imageView);
            }
            return;
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(placeholderResId);
        if (!ActivityUtils.isDestroyed(context)) {
            Glide.with(context).load(UrlConfig.getInstance().resolveUrl(imageUrl)).apply( options).into(imageView);
        }
    }

}
