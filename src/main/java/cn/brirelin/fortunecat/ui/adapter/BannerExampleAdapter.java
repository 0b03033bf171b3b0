/*
 * Banner adapter that shows each AdDto as a full-size, center-cropped ImageView. It loads the
 * item's img_url through GlideImageLoader with no placeholder. The holder is the bare ImageView,
 * with no inflated layout.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerExampleAdapter extends BannerAdapter<AdDto, BannerExampleAdapter.BannerViewHolder> {
    private Context context;

    public BannerExampleAdapter(List<AdDto> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept in a field and reused by every later onBindView. Binding
        // therefore depends on at least one holder having been created first.
        context = parent.getContext();
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AdDto data, int position, int size) {
        // Each bind loads the image for the item now at this position into the reused ImageView.
        GlideImageLoader.loadImageNoPlaceholder(context, data.img_url, holder.image);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.image = view;
        }
    }
}
