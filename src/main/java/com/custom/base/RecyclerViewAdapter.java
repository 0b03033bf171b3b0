/*
 * Adds an optional header row, a trailing load-more footer and an empty-data placeholder row
 * around rows that subclasses supply through the methods ending in I. getItemCount computes the
 * row count and caches it in mSize. getItemViewType, notifyLastItem and the grid span lookup read
 * that cache, so they rely on RecyclerView having asked for the count first. When a header is set,
 * adapter positions are shifted by one, and getRealPosition maps them to data indexes before
 * subclass calls. Callers drive the footer through loading, loadingError, loadingNoMore and
 * loadComplete, which set the status read during binding.
 */
package com.custom.base;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;
import com.custom.listener.EmptyListener;

import java.util.List;

import lib.util.rapid.NetworkUtil;

/**
 * 封装加载更多底部和添加数据的基本操作
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * These view types share one int space with subclass types: a subclass type equal to
     * TYPE_HEADER, TYPE_FOOTER or TYPE_EMPTY would be built by the base switch in
     * onCreateViewHolder instead of onCreateViewHolderI.
     */
    public static final int TYPE_HEADER = 180193689;//初始位置的Item类型，用于显示Header Item

    public static final int TYPE_FOOTER = 180193688;//尾部的Item类型，用于上拉加载更多Item

    public static final int TYPE_EMPTY = 180195328;//这一个Item是用来显示空图标

    public static final int PULLUP_LOAD_MORE = 180162560;//正在上拉加载更多

    public static final int LOADING_MORE = 180162561;//正在加载更多

    public static final int NO_MORE_DATA = 180162562;//已经没有更多数据

    public static final int LOADING_ERROR = 180162563;//加载出错

    protected Context context;

    /**
     * Starts as PULLUP_LOAD_MORE; each status method changes it, and the footer's text and
     * progress bar follow it on the next bind.
     */
    private int load_more_status = PULLUP_LOAD_MORE;//当前加载更多状态
    private String errorMsg;//进行中、加载结束错误文字信息
    private String emptyMsg;
    protected boolean isShowLoadMore = true;//是否显示上拉加载更多
    protected boolean isOnlyShowEmpty = false;//是否只需显示空Item
    /**
     * Recomputed in every getItemCount: true only when load-more is off, isOnlyShowEmpty is on and
     * the list is null or empty.
     */
    protected boolean dateIsEmptey = false;//当不需要显示上拉加载更多，但又需显示空Item

    private Spanned footDesc;//上拉加载更多Item的提示业务文字信息

    protected List mList;
    private RecyclerView.ViewHolder mHeaderView;
    private HeadListener headDelegate;
    private LoadMoreListener footerDelegate;
    private Integer emptyImageRes = null;
    private EmptyListener emptyDelegate;
    /**
     * Total rows as of the last getItemCount, with header, footer and placeholder included; read
     * by getItemViewType and notifyLastItem instead of recounting.
     */
    private int mSize;//集合实际大小值占位，兼容空Item

    public boolean isEmptyDatas() {
        return mList == null || mList.isEmpty();
    }

    public void setShowLoadMore(boolean showLoadMore) {
        isShowLoadMore = showLoadMore;
    }

    /**
     * 不需显示上拉加载更多，但又需显示空Item
     *
     * @param onlyShowEmpty
     */
    public void setOnlyShowEmpty(boolean onlyShowEmpty) {
        isOnlyShowEmpty = onlyShowEmpty;
    }

    public void setHeadDelegate(HeadListener headDelegate) {
        this.headDelegate = headDelegate;
    }

    public RecyclerViewAdapter(List list) {
        mList = list;
    }

    public RecyclerViewAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // Computed before the header check; for position 0 with a header it is -1, but it is only
        // used on the later paths.
        int valuePosition = getRealPosition(position);

        //第一行显示的Header
        if (mHeaderView != null && position == 0)
            return TYPE_HEADER;

        //当不需要上拉加载更多Item，但需要显示空Item时
        if (isOnlyShowEmpty && dateIsEmptey) {
            // getItemCount set mSize to 1, or 2 with a header, for this case, so any row that gets
            // past the header check shows the placeholder.
            if (mHeaderView == null && mSize == 1)
                return TYPE_EMPTY;
            else if (mHeaderView != null && mSize == 2)
                return TYPE_EMPTY;
        }

        //屏蔽是否有上拉加载更多
        if (!isShowLoadMore)
            return getItemViewTypeI(valuePosition);

        //尾部显示上拉加载更多view
        if (position + 1 == mSize) {
            // With load-more on, mSize counts one extra row, so the last position is the footer;
            // for example, three items and no header give mSize 4, and position 3 is the footer.
            // An empty list gives mSize 1, and that single row becomes the placeholder instead.
            return mSize == 1 ? TYPE_EMPTY : TYPE_FOOTER;
        }
        // Subclasses receive the header-adjusted data index, not the adapter position.
        return getItemViewTypeI(valuePosition);
    }

    public abstract int getItemViewTypeI(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructors leave context unset, so the first parent seen supplies it; the empty
        // row later needs it for its strings.
        if (context == null)
            context = parent.getContext();

        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_default_footer, parent, false);
                holder = new FootViewHolder(view);
                break;
            case TYPE_HEADER:
                // The header is the single prebuilt holder passed to setHeaderView, returned as is
                // without inflating.
                holder = mHeaderView;
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            default:
                holder = onCreateViewHolderI(parent, viewType);
                break;
        }
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding; headDelegate fires on the first bind only and is then
        // cleared, so rebinding the header never calls it again.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (headDelegate != null) {
                headDelegate.onHeaderAttached();
                headDelegate = null;
            }
            return;
        }

        // Footer and empty rows are told apart by holder class; every other row goes to
        // onBindViewHolderI with its data index.
        if (holder instanceof FootViewHolder) {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            switch (load_more_status) {
                case PULLUP_LOAD_MORE:
                    viewHolder.foot_view_item_tv.setText(AppConfig.getString(R.string.recycler_loading_more));
                    viewHolder.loadmore_default_footer_progressbar.setVisibility(View.GONE);
                    break;
                case LOADING_MORE:
                    viewHolder.foot_view_item_tv.setText(AppConfig.getString(R.string.recycler_loading));
                    viewHolder.loadmore_default_footer_progressbar.setVisibility(View.VISIBLE);
                    break;
                case NO_MORE_DATA:
                    // In the no-more state, a footDesc set through setFootDesc replaces the
                    // default text; errorMsg is shown only in the error state.
                    if (!TextUtils.isEmpty(footDesc))
                        viewHolder.foot_view_item_tv.setText(footDesc);
                    else
                        viewHolder.foot_view_item_tv.setText(AppConfig.getString(R.string.recycler_not_more_data));
                    viewHolder.loadmore_default_footer_progressbar.setVisibility(View.GONE);
                    break;
                case LOADING_ERROR:
                    viewHolder.foot_view_item_tv.setText(errorMsg);
                    viewHolder.loadmore_default_footer_progressbar.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // Without a network connection, the network icon and message win over emptyImageRes
            // and emptyMsg.
            if (!NetworkUtil.isConnected()) {
                viewHolder.ivTip.setImageResource(R.mipmap.ic_network);
            } else {
                if (emptyImageRes != null)
                    viewHolder.ivTip.setImageResource(emptyImageRes);
                else
                    viewHolder.ivTip.setImageResource(R.drawable.pageloading_no_data);
            }

            if (NetworkUtil.isConnected()) {
                if (!TextUtils.isEmpty(emptyMsg))
                    viewHolder.tvTip.setText(emptyMsg);
                else
                    viewHolder.tvTip.setText(context.getString(R.string.server_response_no_datas));
            } else {
                viewHolder.tvTip.setText(context.getString(R.string.net_noconnet));
            }
        } else {
            int valuePosition = getRealPosition(position);
            onBindViewHolderI(holder, valuePosition);
        }
    }

    public abstract void onBindViewHolderI(RecyclerView.ViewHolder holder, int position);


    @Override
    public int getItemCount() {
        // Load-more on adds one footer row, but a null list gives 0 with no footer; load-more off
        // counts only the items. For example, five items with load-more on and a header give 5 + 1
        // + 1 = 7.
        mSize = isShowLoadMore ? (mList != null ? mList.size() + 1 : 0) : (mList != null ? mList.size() : 0);

        // Only when load-more is off does an empty list get a placeholder row, and the flag follows
        // whether the data is empty now.
        dateIsEmptey = !isShowLoadMore && isOnlyShowEmpty && mSize == 0;
        if (dateIsEmptey) {
            mSize = 1;
        }

        if (mHeaderView != null)
            mSize++;

        return mSize;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the footer and placeholder take the full row width, and every other row takes
        // one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return (type == TYPE_FOOTER || type == TYPE_EMPTY) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Maps an adapter position to a data index: with a header, position 1 is item 0.
     */
    private int getRealPosition(int position) {
        return mHeaderView != null ? position - 1 : position;
    }

    private int getVirualPosition(int position) {
        return mHeaderView != null ? position + 1 : position;
    }

    /**
     * Takes a data index, so callers need not know whether a header is present.
     */
    public void notifyItemWithHeader(int position) {
        notifyItemChanged(getVirualPosition(position));
    }


    public void onClick(View view) {

    }

    /**
     * 加载失败
     */
    public void loadingError(String message) {
        errorMsg = message;
        load_more_status = LOADING_ERROR;
        // Only the last counted row is redrawn, which is the footer when load-more is on.
        notifyLastItem();
    }

    /**
     * 加载结束：没数据了
     */
    public void loadingNoMore(String message, int errorNo) {
        errorMsg = message;
        load_more_status = NO_MORE_DATA;
        notifyLastItem();
    }

    /**
     * 加载结束：没数据了
     */
    public void loadingNoMore(String message) {
        errorMsg = message;
        load_more_status = NO_MORE_DATA;
        notifyLastItem();
    }

    /**
     * 加载中
     */
    public void loading() {
        load_more_status = LOADING_MORE;
        notifyLastItem();
    }

    /**
     * 设置空Item的提示图标
     *
     * @param emptyImageRes
     * @param msg
     */
    public void setEmptyImageRes(Integer emptyImageRes, String msg) {
        this.emptyMsg = msg;
        this.emptyImageRes = emptyImageRes;
    }

    /**
     * 加载完成
     */
    public void loadComplete() {
        // Redraws every row, not just the footer, so items added to the list appear too.
        load_more_status = PULLUP_LOAD_MORE;
        notifyDataSetChanged();
    }

    protected void notifyLastItem() {
        // The last row is mSize - 1 from the last count; if nothing has been counted yet, no row
        // is notified.
        if (mSize > 0)
            notifyItemChanged(mSize - 1);
    }

    /**
     * 刷新列表数据源
     *
     * @param mList
     */
    public void notifyByDatas(List mList) {
        // Stores the caller's list reference and redraws all rows from it.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 添加顶部的Header视图
     *
     * @param headerView
     */
    public void setHeaderView(RecyclerView.ViewHolder headerView) {
        // Announcing an insert at 0 moves the existing rows down by one, matching the shift
        // getRealPosition applies.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public RecyclerView.ViewHolder getHeaderView() {
        return mHeaderView;
    }

    public void setEmptyDelegate(EmptyListener emptyDelegate) {
        this.emptyDelegate = emptyDelegate;
    }

    /**
     * 自定义删除item
     */

    public void notifyMyItemRemoved(int position, List datas) {
        // The position is an adapter position; rows from it to the end are rebound so their
        // positions refresh, and the new list is stored last.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
        this.mList = datas;
    }

    protected class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView foot_view_item_tv;
        private ProgressBar loadmore_default_footer_progressbar;

        public FootViewHolder(View itemView) {
            super(itemView);
            foot_view_item_tv = itemView.findViewById(R.id.loadmore_default_footer_tv);
            loadmore_default_footer_progressbar = itemView.findViewById(R.id.loadmore_default_footer_progressbar);
            // Shown until the first bind sets it for the current status.
            loadmore_default_footer_progressbar.setVisibility(View.VISIBLE);

            // Tapping the footer asks footerDelegate to load more in any status, including
            // no-more-data and error.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerDelegate != null)
                        footerDelegate.onLoadMore();
                }
            });
        }
    }

    public void setFootDesc(Spanned footDesc) {
        this.footDesc = footDesc;
    }

    public void setFooterDelegate(LoadMoreListener footerDelegate) {
        this.footerDelegate = footerDelegate;
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTip;
        private ImageView ivTip;
        private View viewTip;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tvTip = itemView.findViewById(R.id.tv_tip);
            ivTip = itemView.findViewById(R.id.iv_tip);
            viewTip = itemView.findViewById(R.id.view_tip);
            // Only the view_tip area, not the whole row, reports clicks to emptyDelegate.
            viewTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyDelegate != null) {
                        emptyDelegate.onEmptyClick();
                    }
                }
            });
        }
    }

    public List getDatas() {
        return mList;
    }

    public interface HeadListener {
        void onHeaderAttached();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
