/*
 * Supplies RecyclerView rows that each show one answer category name as a tappable button. Binding
 * stores the row position and list item on the holder and then calls setData, which draws the name
 * and picks a background. A tap later reads those stored values and forwards them to the delegate
 * set by the parent. Items in the list must be AnswerConfigDto.CategoryListBean, because setData
 * casts to that type.
 */
package questionsanswers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.util.ScreenUtil;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

/**
 * 答题 答案
 */
public class AnswerBtnAdapter extends RecyclerViewAdapter {
    /**
     * Receives row taps; while it is null, taps are ignored.
     */
    private OnItemClickListener delegate;

    /**
     * 父control设置代理
     */
    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }


    public AnswerBtnAdapter(List list) {
        super(list);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_answer_btn,
                parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        // Position and item are stored before setData runs, because both setData and the click
        // handler read these holder fields rather than the bind arguments.
        BaseRecyclerViewHolder baseViewHolder = (BaseRecyclerViewHolder) holder;
        baseViewHolder.position = position;
        baseViewHolder.itemData = mList.get(position);
        baseViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // There is a single row type, so onCreateViewHolderI never looks at viewType.
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        public TextView tv_name;

        public ChargeViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            // The listener is made once per holder but reads position and itemData at click time,
            // so after recycling it reports the item bound most recently.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AnswerBtnAdapter.this.delegate != null) {
                        AnswerBtnAdapter.this.delegate.onItemClick(position, itemData);
                    }
                }
            });
        }

        @Override
        public void setData() {
            AnswerConfigDto.CategoryListBean dataBean = (AnswerConfigDto.CategoryListBean) itemData;

            tv_name.setText(dataBean.getName());

            // Under the special theme every row uses bt_huanse; otherwise backgrounds alternate by
            // position, so positions 0, 1 and 2 get bt_huanse, bt_lanse and bt_huanse.
            if (ScreenUtil.isSpecialTheme()) { // 特殊主题
                tv_name.setBackgroundResource(R.mipmap.bt_huanse);
            } else {
                if (position % 2 == 0) {
                    tv_name.setBackgroundResource(R.mipmap.bt_huanse);
                } else {
                    tv_name.setBackgroundResource(R.mipmap.bt_lanse);
                }
            }


        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object itemData);
    }
}
