/*
 * Shows a welfare list whose elements are PointExchangeListBean items, using each item's viewType
 * to choose between a limited-time rush block and an ordinary exchange row. Rush blocks lay their
 * content out in a three-column grid and pass whole-block clicks to OnRushGoodsClickListener.
 * Exchange rows pick their click wiring in the constructor from AppDataManager's review flag. In
 * review mode they show a view count and a quiz entry. Otherwise they show a coin price and a
 * button that means "get gold" below 100 percent and "exchange now" at 100. Each of those clicks
 * first submits the choice through RewardHelper and then calls the optional OnWelfareItemListener.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.mall.CommodityEntryVo;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

import lib.util.rapid.ViewUtil;

public class WalfareDatasAdapter extends RecyclerViewAdapter {

    /**
     * Values returned by getItemViewTypeI; onCreateViewHolderI only tests for
     * VIEW_TYPE_RUSH_GOODS, so any other value, not just 0, becomes an ordinary row.
     */
    public static final int VIEW_TYPE_DATA = 0;//普通item
    public static final int VIEW_TYPE_RUSH_GOODS = 1;//抢购item

    private OnWelfareItemListener delegate;

    private OnRushGoodsClickListener rushDelegate;

    public void setDelegate(OnWelfareItemListener delegate) {
        this.delegate = delegate;
    }

    public void setRushDelegate(OnRushGoodsClickListener rushDelegate) {
        this.rushDelegate = rushDelegate;
    }

    /**
     * Both constructors turn on the load-more footer and the empty-only display; this one leaves
     * the list to the base class.
     */
    public WalfareDatasAdapter( ) {
        isOnlyShowEmpty = true;
        isShowLoadMore = true;
    }

    public WalfareDatasAdapter(List list) {
        super(list);
        isOnlyShowEmpty = true;
        isShowLoadMore = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder viewHolder;
        if (viewType == VIEW_TYPE_RUSH_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_limited_time_buyding, parent, false);
            viewHolder = new RushGoodsViewHolder(view);
        } else {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_welfare_data_v2, parent, false);
            viewHolder = new ChargeViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder myViewHolder = (BaseRecyclerViewHolder) holder;
        myViewHolder.position = position;
        myViewHolder.itemData = mList.get(position);
        myViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // Every element must be a PointExchangeListBean, and its viewType field decides which
        // holder the row gets.
        PointExchangeDto.PointExchangeListBean bean = (PointExchangeDto.PointExchangeListBean) mList.get(position);
        return bean.viewType;
    }

    public void destory() {
    }

    /**
     * Holds one rush block; setData only stores the bean, which the block's click listener reads
     * when clicked.
     */
    public class RushGoodsViewHolder extends BaseRecyclerViewHolder {
        CommodityEntryVo commodityEntryVo;
        long diffMillis;
        private TextView tv_scenes;
        private TextView tv_left_time;
        private RecyclerView rv_content;
        PointExchangeDto.PointExchangeListBean item;

        public RushGoodsViewHolder(View itemView) {
            super(itemView);
            tv_scenes = itemView.findViewById(R.id.tv_scenes);
            tv_left_time = itemView.findViewById(R.id.tv_left_time);
            rv_content = itemView.findViewById(R.id.rv_content);
            // Three columns, with one horizontal and one vertical divider using the same drawable,
            // so lines appear between cells in both directions.
            rv_content.setLayoutManager(new GridLayoutManager(context, 3));
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
            divider.setDrawable(context.getResources().getDrawable(R.drawable.limited_time_divider_line));
            rv_content.addItemDecoration(divider);
            divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            divider.setDrawable(context.getResources().getDrawable(R.drawable.limited_time_divider_line));
            rv_content.addItemDecoration(divider);
            // onClickListener is a field initializer, which Java runs right after super(itemView)
            // returns, so it is already set when attached here.
            itemView.findViewById(R.id.item_view).setOnClickListener(onClickListener);
            ViewUtil.setup(itemView);
        }

        @Override
        public void setData() {
            item = (PointExchangeDto.PointExchangeListBean) itemData;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item come from the latest bind, so the click reports whichever bean
                // is currently shown in this block.
                if (rushDelegate != null)
                    rushDelegate.onRushGoodsClick(position, item);
            }
        };
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        PointExchangeDto.PointExchangeListBean item;
        ImageView iv_content;
        public TextView tv_name;
        public TextView tv_integral;
        public TextView tv_desc;
        TextView tv_next;
        LinearLayout ll_next;
        ImageView iv_play;
        View tv_quiz;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            iv_content = itemView.findViewById(R.id.iv_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_integral = itemView.findViewById(R.id.tv_integral);
            tv_next = itemView.findViewById(R.id.tv_next);
            ll_next = itemView.findViewById(R.id.ll_next);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_quiz = itemView.findViewById(R.id.tv_quiz);
            // The review flag is read once per holder here, but setData reads it again on each
            // bind, so listeners and visibility come from separate reads.
            if (AppDataManager.getInstance().isGoogleExamine()) {
                itemView.findViewById(R.id.tv_quiz).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onQuizClick();
                        }
                    }
                });
            } else { //普通版
                ll_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submitted code depends on progress: percent 80 submits 2 and calls
                        // onGetGoldClick, percent 100 submits 1 and calls onExchangeClick.
                        // Submission happens even when no delegate is set.
                        RewardHelper.submitPointExchange(context, item.getId(), item.percent < 100 ? 2 : 1);
                        if (delegate != null) {
                            if (item.percent < 100) {
                                delegate.onGetGoldClick(position, itemData);
                            } else {
                                delegate.onExchangeClick(position, itemData);
                            }
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row submits the same code as the button, then
                        // reports a generic item click instead of the gold or exchange choice.
                        RewardHelper.submitPointExchange(context, item.getId(), item.percent < 100 ? 2 : 1);
                        if (delegate != null) {
                            delegate.onItemClick(position, itemData);
                        }
                    }
                });
            }
            ViewUtil.setup(ll_next);
        }

        @Override
        public void setData() {
            // item is replaced on every bind, and the click listeners read it at click time, so a
            // recycled holder reports the bean it currently shows.
            item = (PointExchangeDto.PointExchangeListBean) itemData;
            GlideImageLoader.loadImageNoPlaceholder(context, item.getImg_url(), iv_content);
            tv_name.setText(item.getTitle());
            // The number already exchanged is inserted into a formatted string resource; this line
            // is hidden in review mode.
            tv_desc.setText(context.getString(R.string.exchanged_number, item.getHas_exchange_num()));

            String integral;
            //审核版显示浏览数和答题入口，普通版显示金币和兑换按钮
            if (AppDataManager.getInstance().isGoogleExamine()) {
                // Review mode labels the point value as views and swaps the exchange button for
                // the quiz entry, keeping their space with INVISIBLE.
                integral = item.getPoint() + " " + context.getString(R.string.exchanged_views);
                tv_desc.setVisibility(View.INVISIBLE);
                ll_next.setVisibility(View.INVISIBLE);
                tv_quiz.setVisibility(View.VISIBLE);
            } else {
                integral = item.getPoint() + " " + context.getString(R.string.exchanged_coins);
                // When there is a reward, the price text changes to the exchanged_return format,
                // for example point "300" plus the coin word as the first argument and 20 as the
                // second. The point is joined to the coin word with no space here.
                if (item.reward_point > 0) {
                    integral = String.format(context.getString(R.string.exchanged_return), item.getPoint() + context.getString(R.string.exchanged_coins), item.reward_point);
                }
                tv_desc.setVisibility(View.VISIBLE);
                ll_next.setVisibility(View.VISIBLE);
                tv_quiz.setVisibility(View.INVISIBLE);
            }
            tv_integral.setText(integral);
            // Below 100 percent the button reads "get gold" on a yellow background with the play
            // icon; at 100 or more it reads "exchange now" on red and the icon is removed from
            // layout.
            if (item.percent < 100) {
                tv_next.setText(context.getString(R.string.exchanged_get_gold));
                ll_next.setBackgroundResource(R.drawable.rectangle_yellow_11);
                iv_play.setVisibility(View.VISIBLE);
            } else {
                tv_next.setText(context.getString(R.string.exchanged_now));
                ll_next.setBackgroundResource(R.drawable.rectangle_red_11);
                iv_play.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Callbacks for ordinary rows; the data argument is the bound PointExchangeListBean passed as
     * Object. onQuizClick only fires for holders built in review mode.
     */
    public interface OnWelfareItemListener {

        void onGetGoldClick(int position, Object data);

        void onExchangeClick(int position, Object data);

        void onItemClick(int position, Object data);

        void onQuizClick();
    }

    /**
     * Callback for rush blocks; data is the block's bean, or null if the block was clicked before
     * any bind.
     */
    public interface OnRushGoodsClickListener {
        void onRushGoodsClick(int position, Object data);
    }

}
