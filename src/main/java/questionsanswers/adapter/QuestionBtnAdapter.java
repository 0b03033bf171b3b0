/*
 * Supplies RecyclerView rows for the options of a quiz question, each a text button whose text
 * colour, background and mark icon show whether it is the right answer, a wrong answer or still
 * open. Binding stores position and item on the holder before setData draws the row from a
 * KeyValueData item. A tap passes the stored position, the item and the tapped text view to the
 * delegate set by the parent.
 */
package questionsanswers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.KeyValueData;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

/**
 * 答题 选项
 */
public class QuestionBtnAdapter extends RecyclerViewAdapter {
    /**
     * Null until setDelegate is called; taps before then do nothing.
     */
    private OnItemClickListener delegate;

    /**
     * 父control设置代理
     */
    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }


    public QuestionBtnAdapter(List list) {
        super(list);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_question_btn, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        // setData and the click handler both read these holder fields, so they must be set before
        // setData runs.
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
        public TextView tv_name;
        ImageView iv_content;

        public ChargeViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            iv_content = v.findViewById(R.id.iv_content);
            // Reads position and itemData only when clicked, so a recycled holder reports the item
            // it was bound to last; the tapped TextView is passed as the third argument.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuestionBtnAdapter.this.delegate != null) {
                        QuestionBtnAdapter.this.delegate.onItemClick(position, itemData, tv_name);
                    }
                }
            });
        }

        @Override
        public void setData() {
            KeyValueData dataBean = (KeyValueData) itemData;

            tv_name.setText(dataBean.value);
            // Every branch sets text colour, background and icon visibility, because a recycled
            // holder still carries the look of its previous item; the right-answer check comes
            // first, so an item reporting both states is drawn as right.
            if (dataBean.isRightAnswer()) { // 正确答案
                tv_name.setTextColor(QuestionBtnAdapter.this.context.getResources().getColor(R.color.text_color_btn_answer_right));
                tv_name.setBackgroundResource(R.drawable.rectangle_answer_btn_right);

                iv_content.setVisibility(View.VISIBLE);
                iv_content.setImageResource(R.mipmap.dadui);

            } else if (dataBean.isErrorAnswer()) { // 错误答案
                tv_name.setTextColor(QuestionBtnAdapter.this.context.getResources().getColor(R.color.text_color_btn_answer_error));
                tv_name.setBackgroundResource(R.drawable.rectangle_answer_btn_error);

                iv_content.setVisibility(View.VISIBLE);
                iv_content.setImageResource(R.mipmap.dacuo);

            } else { // 题目未完成答题
                tv_name.setTextColor(QuestionBtnAdapter.this.context.getResources().getColor(R.color.text_color_btn_answer_option));
                tv_name.setBackgroundResource(R.drawable.rectangle_answer_btn_option);

                // INVISIBLE rather than GONE keeps the icon's space in the layout, and the
                // previous image stays set but hidden.
                iv_content.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object itemData, View view);
    }
}
