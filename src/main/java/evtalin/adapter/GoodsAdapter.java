/*
 * Shows a list of goods in a RecyclerView and reports taps on a row to a listener. Every row uses
 * the same inflated layout and a ChargeViewHolder. onBindViewHolderI gives the holder its position
 * and list entry. setData then reads that entry as a GoodsItem to fill in the title, image and
 * selected background. A tap on the row's list_item view goes through the holder to the adapter's
 * delegate, carrying the stored position and data.
 */
package evtalin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import evtalin.data.GoodsItem;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class GoodsAdapter extends RecyclerViewAdapter {

    public void setDelegate(ItemClickListener delegate) {
        this.delegate = delegate;
    }

    private ItemClickListener delegate;

    public GoodsAdapter(List list) {
        super(list);
        this.isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_collectcard, parent, false);

        return new ChargeViewHolder(convertView);
    }

    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder baseViewHolder = (BaseRecyclerViewHolder) holder;
        // position and itemData must be set before setData, because setData reads itemData and
        // onClick later reports this position.
        baseViewHolder.position = position;
        baseViewHolder.itemData = mList.get(position);
        baseViewHolder.setData();
    }

    /**
     * There is only one view type, so onCreateViewHolderI can ignore viewType.
     */
    public int getItemViewTypeI(int position) {
        return 0;
    }

    public interface ItemClickListener {
        void onItemClick(int pos, Object data);
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        public TextView tv_name;
        ImageView iv_content;
        ImageView iv_content_bg;
        GoodsItem item;

        public ChargeViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_content = itemView.findViewById(R.id.iv_content);
            iv_content_bg = itemView.findViewById(R.id.iv_content_bg);

            // Only the list_item child gets the listener, so taps elsewhere in the row are not
            // reported.
            itemView.findViewById(R.id.list_item).setOnClickListener(this);
        }

        @Override
        public void setData() {
            // Any list entry that is not a GoodsItem throws a ClassCastException here.
            item = (GoodsItem) itemData;

            tv_name.setText(item.title);
            GlideImageLoader.loadImage(context, item.good_img_url, iv_content);

            // The selected state follows item.isSelected on every bind, so a recycled row never
            // keeps another item's selection.
            iv_content_bg.setSelected(item.isSelected);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.list_item:
                    // With no delegate set, the tap is ignored.
                    if(delegate != null){
                        delegate.onItemClick(position, itemData);
                    }
                    break;
            }
        }
    }

}
