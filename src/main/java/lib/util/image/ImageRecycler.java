/*
 * Releases an ImageView's picture when a list row is recycled; a null view is ignored.
 */
package lib.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 列表项回收时释放图片
 */
public class ImageRecycler {

    public static void release(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Clearing through Glide cancels any pending load into this view, so a late result can't
        // land on a reused row.
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
