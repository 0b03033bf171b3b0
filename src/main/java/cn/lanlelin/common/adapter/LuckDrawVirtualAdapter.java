/*
 * Lists VirtualDto rows in the adapter_luck_draw_virtual layout, each showing its avatar_url image
 * and its num count. A click on a row goes to the ItemClickDelegate with the row's position and
 * VirtualDto.
 */
package cn.lanlelin.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.luckdraw.VirtualDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

/**
 * 虚拟卡列表
 */
public class LuckDrawVirtualAdapter extends RecyclerViewAdapter {
    private ItemClickDelegate delegate;

    public void setDelegate(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    public LuckDrawVirtualAdapter(List mList) {
        super(mList);
        isOnlyShowEmpty = false;
        isShowLoadMore = false;
    }

    @Override
    public int getItemViewTypeI(int position) {
        // Every row uses the same view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_luck_draw_virtual, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder mHolder = (BaseRecyclerViewHolder) holder;
        mHolder.position = position;
        // Position and item go onto the holder before setData, so setData and onClick see the
        // current row.
        mHolder.itemData = mList.get(position);
        mHolder.setData();
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        ImageView iv_icon;
        TextView tv_card_number;

        public ChargeViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_card_number = view.findViewById(R.id.tv_card_number);
            view.findViewById(R.id.item_view).setOnClickListener(this);
        }

        @Override
        public void setData() {
            // Every list element must be a VirtualDto; anything else fails this cast with
            // ClassCastException.
            VirtualDto item = (VirtualDto) itemData;
            GlideImageLoader.loadImageNoPlaceholder(LuckDrawVirtualAdapter.this.context, item.avatar_url, iv_icon);
            // String.valueOf turns num into text; an int passed straight to setText would be
            // looked up as a string resource id instead.
            tv_card_number.setText(String.valueOf(item.num));
        }


        @Override
        public void onClick(View v) {
            // Only item_view has a listener; a click with no delegate set does nothing.
            switch (v.getId()) {
                case R.id.item_view:
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);
                    }
                    break;
            }
        }
    }


    public interface ItemClickDelegate {
        /**
         * data is the row's VirtualDto passed as Object; receivers cast it back.
         */
        void onItemClick(int position, Object data);
    }
}
