/*
 * RecyclerView adapter for exchange records with a single row type built from
 * adapter_exchange_record. Binding stores the position and item in the holder and then calls
 * setData, which fills the name, date, type badge and image from an ExchangeLogDto. A row click
 * reports the holder's most recently bound position and item to an optional delegate. Items must
 * be ExchangeLogDto, or the cast in setData fails.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ExchangeLogDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class ExchangeRecordAdapter extends RecyclerViewAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Null until setDelegate is called. Until then, clicks are ignored.
     */
    private OnItemClickListener delegate;

    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    public ExchangeRecordAdapter(List dataList) {
        super(dataList);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exchange_record, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        // position and itemData are set before setData because both setData and the click listener
        // read them from the holder. A recycled holder therefore reports its new values.
        dataViewHolder.position = position;
        dataViewHolder.itemData = mList.get(position);
        dataViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // There is only one type, so onCreateViewHolderI does not look at its type argument.
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_content;
        public TextView tv_name;
        public TextView tv_date;
        ImageView iv_type;

        public ChargeViewHolder(View view) {
            super(view);
            iv_content = view.findViewById(R.id.iv_content);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            iv_type = view.findViewById(R.id.iv_type);
            // One listener is made per holder, and it reads position and itemData at click time
            // rather than at creation.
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
            ExchangeLogDto bean = (ExchangeLogDto) itemData;
            tv_name.setText(bean.good_name);
            tv_date.setText(bean.create_time);
            // Types 1 and 3 show the badge with different images, while type 2 and any other value
            // hide it. Each branch sets visibility itself, so a recycled row that showed a badge
            // is cleared. For example, a row bound with type 3 and then rebound with type 2
            // becomes GONE.
            if (bean.exchange_type == 1) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.dh_jingbiduihuan);
            } else if (bean.exchange_type == 2) {
                iv_type.setVisibility(View.GONE);
            } else if (bean.exchange_type == 3) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.dh_jikeduihuan);
            } else {
                iv_type.setVisibility(View.GONE);
            }
            GlideImageLoader.loadImageNoPlaceholder(context, bean.img_url, iv_content);
        }
    }
}
