/*
 * Supplies the row of question-number cells for a quiz, drawing each QuestionDto item as either
 * its number or a treasure box, with answered state, box state and the current question marked.
 * Binding stores position and item on the holder and calls setData. A tap on the cell background
 * passes those stored values to the delegate set by the parent. Because holders are recycled,
 * setData resets each view it touches, including any running box animation.
 */
package questionsanswers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.QuestionDto;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

import lib.util.image.ImageAnimationUtil;

/**
 * 答题 题号
 */
public class QuestionNumberAdapter extends RecyclerViewAdapter {
    /**
     * When null, taps on cells are ignored.
     */
    private OnItemClickListener delegate;

    /**
     * 父control设置代理
     */
    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }


    public QuestionNumberAdapter(List list) {
        super(list);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_question_number, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        // Fields set here are read later both by setData and by the click handler.
        BaseRecyclerViewHolder baseViewHolder = (BaseRecyclerViewHolder) holder;
        baseViewHolder.position = position;
        baseViewHolder.itemData = mList.get(position);
        baseViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        TextView tv_number;
        ImageView iv_gif_box;
        ImageView iv_bg;
        TextView tv_current;

        public ChargeViewHolder(View v) {
            super(v);
            tv_number = v.findViewById(R.id.tv_number);
            iv_gif_box = v.findViewById(R.id.iv_gif_box);
            iv_bg = v.findViewById(R.id.iv_bg);
            tv_current = v.findViewById(R.id.tv_current);

            // Attached to iv_bg once per holder; it reads position and itemData at click time, so
            // it reports the latest bound item.
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuestionNumberAdapter.this.delegate != null) {
                        QuestionNumberAdapter.this.delegate.onItemClick(position, itemData);
                    }
                }
            });

        }

        @Override
        public void setData() {

            QuestionDto dataBean = (QuestionDto) itemData;

            // The background's selected state tracks whether the question has been answered.
            iv_bg.setSelected(dataBean.isAnswered());

            // 是否为宝箱题
            if (dataBean.isHasReward()) {

                if (dataBean.isAnswered()) { // 已作答 为 开宝箱动画

                    // For an answered box question the selector drawable is used, and its selected
                    // state is taken from isHasRewarded.
                    iv_gif_box.setImageResource(R.drawable.question_number_gif_selector);

                    // 宝箱是否已开
                    iv_gif_box.setSelected(dataBean.isHasRewarded()); // 已开宝箱 点亮

                    // 是否存在未开宝箱
                    if (dataBean.isHasUnOpenReward()) {
                        // A new animation is built on each bind while an unopened reward exists;
                        // otherwise any animation left from an earlier item on this recycled
                        // holder is cleared.
                        Animation animation = ImageAnimationUtil.createAnimation(5);
                        iv_gif_box.startAnimation(animation);
                    } else {
                        iv_gif_box.clearAnimation();
                    }

                } else { // 未做答 为 宝箱题
                    // An unanswered box question shows a static image and must also drop any
                    // animation left on the recycled view.
                    iv_gif_box.setImageResource(R.mipmap.baoxiang_guang_hui);
                    iv_gif_box.clearAnimation();
                }

                iv_gif_box.setVisibility(View.VISIBLE);
                tv_number.setVisibility(View.GONE);
            } else {
                // Non-box questions clear and hide the box, so a holder that earlier showed a box
                // does not keep animating, and show the number instead.
                iv_gif_box.clearAnimation();
                iv_gif_box.setVisibility(View.GONE);

                tv_number.setVisibility(View.VISIBLE);
            }

            // The number text is set in every case, even when tv_number is hidden behind a box.
            tv_number.setText(String.valueOf(dataBean.q_no));

            // Only the question reported as current and unanswered shows the tv_current marker;
            // every other cell hides it.
            if (dataBean.isCurrentUnAnswer()) { // 当前题目为可做答题目 显示选中
                tv_current.setVisibility(View.VISIBLE);
            } else {
                tv_current.setVisibility(View.GONE);
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object itemData);
    }
}
