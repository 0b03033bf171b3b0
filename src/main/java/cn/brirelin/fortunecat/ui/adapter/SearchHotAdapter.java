/*
 * Shows hot search words in a RecyclerView, with one row type whose text is a HotWordDto title.
 * The base RecyclerViewAdapter calls onCreateViewHolderI to inflate a row. onBindViewHolderI
 * stores the position and list item on the holder, then calls setData. A tap on the row goes to
 * the HotWordClickListener given through setDelegate, along with the item and position from the
 * last bind.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.HotWordDto;
import com.google.android.flexbox.FlexboxLayoutManager;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class SearchHotAdapter extends RecyclerViewAdapter {


    private HotWordClickListener delegate;

    private boolean isShowCloseView;


    /**
     * Stores the flag and hands the current mList back to the base class's notifyByDatas.
     */
    public void setShowCloseView(boolean showCloseView) {
        isShowCloseView = showCloseView;
        notifyByDatas(mList);
    }

    public SearchHotAdapter(List list) {
        super(list);
        isShowLoadMore = false;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_search_hot, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
        holder.position = position;
        holder.itemData = mList.get(position);
        holder.setData();
    }

    public void setDelegate(HotWordClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getItemViewTypeI(int position) {
        // Every position reports view type 0, so onCreateViewHolderI ignores viewType.
        return 0;
    }

    protected class ViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        TextView tvName;


        public ViewHolder(View v) {
            super(v);

            myItemView = v.findViewById(R.id.my_item_view);
            myItemView.setOnClickListener(this);
            // The holder itself handles clicks on myItemView, and it is also stored as that view's
            // tag.
            myItemView.setTag(this);
            tvName = v.findViewById(R.id.tv_content);

            final ViewGroup.LayoutParams lp = tvName.getLayoutParams();
            // The instanceof check applies a flex grow of 1 only when tvName's params are
            // FlexboxLayoutManager ones; any other type is left alone, so the cast cannot fail.
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) lp).setFlexGrow(1.0f);
            }
        }

        @Override
        public void setData() {
            HotWordDto hotWordDto = (HotWordDto) itemData;
            tvName.setText(hotWordDto.title);
        }


        @Override
        public void onClick(View v) {
            // Without a delegate, taps are ignored, and the id check lets only clicks from
            // myItemView through.
            if (delegate == null) return;
            if (v.getId() == R.id.my_item_view) {
                delegate.onItemClick(itemData, position);
            }

        }
    }

    public interface HotWordClickListener {
        void onItemClick(Object item, int position);
    }

}
