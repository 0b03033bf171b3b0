/*
 * Binds LuckDrawDto rows in a single layout and picks which status views show from the draw's
 * state. Ongoing or not-yet-started draws show join, improve, wait or a live countdown; finished
 * draws show not-joined, won or not-won. Each holder may own one CountDownTimer for a
 * not-yet-started draw, and each timer is also kept through a weak reference in the adapter-wide
 * references list, so stopTimeCount can find and drop it and destory can cancel all that remain.
 * Clicks on the row and on the join and improve buttons go to the ItemActionDelegate set with
 * setDelegate.
 */
package cn.lanlelin.common.adapter;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.ScreenUtil;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;
import com.custom.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.util.rapid.DateUtils;

public class LuckDrawAdapter extends RecyclerViewAdapter {
    private ItemActionDelegate delegate;
    /**
     * Shared by every holder of this adapter; it holds weak references, so this list alone does
     * not keep timers alive.
     */
    private List<WeakReference<CountDownTimer>> references;

    public void setDelegate(ItemActionDelegate delegate) {
        this.delegate = delegate;
    }

    public LuckDrawAdapter(List mList) {
        super(mList);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
        references = new ArrayList<>();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // All rows share one view type, so onCreateViewHolderI always inflates adapter_luck_draw.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_luck_draw, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder mHolder = (BaseRecyclerViewHolder) holder;
        // position and itemData are stored on the holder before setData because setData and
        // onClick both read them from there.
        mHolder.position = position;
        mHolder.itemData = mList.get(position);
        mHolder.setData();
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        ImageView iv_icon;
        TextView tv_date_number;
        TextView tv_name;
        TextView tv_amount;
        TextView tv_date;
        TextView tv_improve;
        TextView tv_join;
        View ll_count_down;
        TextView tv_count_down;
        TextView tv_wait;
        TextView tv_nu_start;
        View ll_win_prize;
        TextView tv_price_coins;
        ImageView iv_un_win;
        ImageView iv_un_join;

        LuckDrawDto item;
        CountDownTimer countDownTimer;
        /**
         * Milliseconds left until the draw's start_time, set when the row is bound and recomputed
         * on every tick.
         */
        long diffMillis;

        public ChargeViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_date_number = view.findViewById(R.id.tv_date_number);
            tv_name = view.findViewById(R.id.tv_name);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_date = view.findViewById(R.id.tv_date);
            tv_improve = view.findViewById(R.id.tv_improve);
            tv_join = view.findViewById(R.id.tv_join);
            ll_count_down = view.findViewById(R.id.ll_count_down);
            tv_count_down = view.findViewById(R.id.tv_count_down);
            tv_wait = view.findViewById(R.id.tv_wait);
            tv_nu_start = view.findViewById(R.id.tv_nu_start);
            ll_win_prize = view.findViewById(R.id.ll_win_prize);
            tv_price_coins = view.findViewById(R.id.tv_price_coins);
            iv_un_win = view.findViewById(R.id.iv_un_win);
            iv_un_join = view.findViewById(R.id.iv_un_join);
            view.findViewById(R.id.item_view).setOnClickListener(this);
            tv_improve.setOnClickListener(this);
            tv_join.setOnClickListener(this);
        }

        @Override
        public void setData() {
            item = (LuckDrawDto) itemData;
            GlideImageLoader.loadImageNoPlaceholder(LuckDrawAdapter.this.context, item.icon_url, iv_icon);
            tv_date_number.setText(AppConfig.formatString(R.string.luck_draw_issue, item.index));
            tv_name.setText(AppConfig.formatString(R.string.luck_draw_prize, item.title));
            tv_amount.setText(AppConfig.formatString(R.string.luck_draw_count, item.virtual_reward_num));
            if (ScreenUtil.isQunafuli()) {
                tv_date.setText(AppConfig.formatString(R.string.luck_draw_duration_time_qunafuli, DateUtils.formatTime(item.start_time), DateUtils.formatTime(item.end_time)));
            } else {
                tv_date.setText(AppConfig.formatString(R.string.luck_draw_duration_time, DateUtils.formatTime(item.start_time), DateUtils.formatTime(item.end_time)));
            }
            // Holders are reused, so both branches first hide all nine status views and then show
            // only the ones that fit this row; otherwise a recycled row would keep the previous
            // row's buttons.
            if (item.isOngoingStatus() || item.isUnstartStatus()) {//进行中
                tv_improve.setVisibility(View.GONE);
                tv_join.setVisibility(View.GONE);
                ll_count_down.setVisibility(View.GONE);
                tv_wait.setVisibility(View.GONE);
                tv_nu_start.setVisibility(View.GONE);
                ll_win_prize.setVisibility(View.GONE);
                tv_price_coins.setVisibility(View.GONE);
                iv_un_win.setVisibility(View.GONE);
                iv_un_join.setVisibility(View.GONE);

                if (item.isUnstartStatus()) {//即将开始
                    ll_count_down.setVisibility(View.VISIBLE);
                    // Only a positive remainder starts a timer; 0 or below stops any timer this
                    // holder still owns from an earlier row.
                    diffMillis = RewardHelper.getRemainingMillis(item.start_time);
                    if (diffMillis > 0) {
                        startCountDownTimer();
                    } else {
                        stopTimeCount();
                    }
                } else {
                    // An ongoing row never counts down, so a timer left on this reused holder by a
                    // not-yet-started row is cancelled here.
                    stopTimeCount();
                    // Checks run in order: not joined shows join, continue-join shows improve, and
                    // any other status shows the wait label.
                    if (item.isUnjoinedStatus()) {//参与
                        tv_join.setVisibility(View.VISIBLE);
                    } else if (item.isContinueJoinStatus()) {//增加
                        tv_improve.setVisibility(View.VISIBLE);
                    } else {//等待开奖
                        tv_wait.setVisibility(View.VISIBLE);
                    }
                }
            } else {//已结束
                tv_improve.setVisibility(View.GONE);
                tv_join.setVisibility(View.GONE);
                ll_count_down.setVisibility(View.GONE);
                tv_wait.setVisibility(View.GONE);
                tv_nu_start.setVisibility(View.GONE);
                ll_win_prize.setVisibility(View.GONE);
                tv_price_coins.setVisibility(View.GONE);
                iv_un_win.setVisibility(View.GONE);
                iv_un_join.setVisibility(View.GONE);
                if (item.isUnjoinedStatus()) {//未参与
                    iv_un_join.setVisibility(View.VISIBLE);
                } else {
                    // A won draw shows the prize block and the reward_point amount in
                    // tv_price_coins; any other joined draw shows the not-won image.
                    if (item.isRewardedJoinStatus()) {//已中奖
                        ll_win_prize.setVisibility(View.VISIBLE);
                        tv_price_coins.setVisibility(View.VISIBLE);
                        tv_price_coins.setText(AppConfig.formatString(R.string.luck_draw_get_gold, item.reward_point));
                    } else {//未中奖
                        iv_un_win.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Cancels this holder's timer and removes its weak reference. The countDownTimer field is
         * cleared, so a later start makes a new timer for the time left then.
         */
        private void stopTimeCount() {
            if (countDownTimer != null) {
                // Matches by identity against this holder's own timer; references whose timer was
                // already collected return null and never match.
                Iterator<WeakReference<CountDownTimer>> iterator = LuckDrawAdapter.this.references.iterator();
                while (iterator.hasNext()) {
                    WeakReference<CountDownTimer> ref = iterator.next();
                    CountDownTimer timer = ref.get();
                    if (timer == countDownTimer) {
                        timer.cancel();
                        // The entry is removed through the list rather than the iterator, so the
                        // loop must break at once: another next() would throw
                        // ConcurrentModificationException.
                        LuckDrawAdapter.this.references.remove(ref);
                        break;
                    }
                }
                countDownTimer = null;
            }
        }

        private void startCountDownTimer() {
            // Any earlier timer is cancelled and cleared first, so the null check below holds and
            // a new timer is built each time.
            stopTimeCount();
            if (countDownTimer == null) {
                // Ticks every 1000 ms over diffMillis in total; for example, 90000 ms gives about
                // 90 ticks before onFinish.
                countDownTimer = new CountDownTimer(diffMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        diffMillis = RewardHelper.getRemainingMillis(item.start_time);
                        // Once start_time has passed, the timer is cancelled and unregistered, but
                        // this last tick still writes its text.
                        if (diffMillis < 0) {
                            stopTimeCount();
                        }
                        // Integer division gives whole seconds: 125400 ms shows as 125, and a
                        // small negative remainder such as -400 ms truncates to 0.
                        tv_count_down.setText(RewardHelper.formatCountdown(diffMillis / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // At the end the timer is cancelled and unregistered, leaving
                        // countDownTimer null for the next bind.
                        stopTimeCount();
                    }
                };
                WeakReference<CountDownTimer> ref = new WeakReference<>(countDownTimer);
                // Registered so stopTimeCount can find and remove it and destory can cancel it.
                LuckDrawAdapter.this.references.add(ref);
            }
            // The timer runs for the time left when this row was bound, and onTick recomputes the
            // text from start_time.
            countDownTimer.start();
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id; clicks do nothing until a delegate is set, and they pass the
            // position and itemData stored at the last bind.
            switch (v.getId()) {
                case R.id.item_view:
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);
                    }
                    break;
                case R.id.tv_join:
                    if (delegate != null) {
                        delegate.onJoinClick(position, itemData);
                    }
                    break;
                case R.id.tv_improve:
                    if (delegate != null) {
                        delegate.onImproveClick(position, itemData);
                    }
                    break;
            }
        }
    }

    public void destory() {
        // Cancels each timer still reachable through its weak reference and skips collected ones;
        // neither the list nor the holders' countDownTimer fields are cleared.
        for (WeakReference<CountDownTimer> item : references) {
            CountDownTimer countDownTimer = item.get();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }


    /**
     * data is the row's LuckDrawDto passed as Object; receivers cast it back.
     */
    public interface ItemActionDelegate {
        void onItemClick(int position, Object data);

        void onImproveClick(int position, Object data);

        void onJoinClick(int position, Object data);
    }
}
