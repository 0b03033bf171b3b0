/*
 * RecyclerView adapter that shows each AdDto as an image row from adapter_menu_image. Binding
 * stores the position and item in the holder, and setData loads img_url into imageView1 without a
 * placeholder. A row click passes the holder's last bound position and item to an optional
 * delegate. Items that are not AdDto fail the cast in setData.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class MenuImageAdapter extends RecyclerViewAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Clicks are dropped while this is null.
     */
    private OnItemClickListener delegate;

    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    public MenuImageAdapter(List dataList) {
        super(dataList);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu_image, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        // Both setData and the click listener read these holder fields, so they are assigned
        // before setData runs.
        dataViewHolder.position = position;
        dataViewHolder.itemData = mList.get(position);
        dataViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // A single row type means onCreateViewHolderI ignores its type argument.
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {

        ImageView imageView;

        public ChargeViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            // Created once per holder, this listener reports whatever position and item were bound
            // most recently.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);
                    }
                }
            });
        }

        @Override
        public void setData() {
            AdDto bean = (AdDto) itemData;
            // Each bind replaces the image in the reused ImageView with the image for the new
            // item.
            GlideImageLoader.loadImageNoPlaceholder(context, bean.img_url, imageView);
        }
    }
}
