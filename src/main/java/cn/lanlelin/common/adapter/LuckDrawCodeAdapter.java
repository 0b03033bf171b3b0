/*
 * Lists plain strings, one per row, in the adapter_luck_draw_code layout, and forwards a click on
 * a row to the ItemClickDelegate with its position and string.
 */
package cn.lanlelin.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

/**
 * 福利code列表
 */
public class LuckDrawCodeAdapter extends RecyclerViewAdapter {
    private ItemClickDelegate delegate;

    public void setDelegate(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    public LuckDrawCodeAdapter(List mList) {
        super(mList);
        // Both base-class flags are false here, whereas LuckDrawAdapter turns isOnlyShowEmpty on.
        isOnlyShowEmpty = false;
        isShowLoadMore = false;
    }

    @Override
    public int getItemViewTypeI(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_luck_draw_code, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder mHolder = (BaseRecyclerViewHolder) holder;
        mHolder.position = position;
        // Position and item go onto the holder before setData, so setData and onClick read the
        // current row.
        mHolder.itemData = mList.get(position);
        mHolder.setData();
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        TextView tv_name;

        public ChargeViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            view.findViewById(R.id.item_view).setOnClickListener(this);
        }

        @Override
        public void setData() {
            // Every list element must be a String; anything else fails this cast with
            // ClassCastException.
            String item = (String) itemData;
            tv_name.setText(item);
        }


        @Override
        public void onClick(View v) {
            // Only the row view has a listener, so item_view is the one case; without a delegate
            // the click is ignored.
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
         * data is the row's String passed as Object.
         */
        void onItemClick(int position, Object data);
    }
}
