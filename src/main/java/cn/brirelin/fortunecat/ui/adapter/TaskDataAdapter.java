/*
 * Shows task rows built from TaskDto.TaskListBean items: an icon, a title, points text, a
 * description, optional time-ladder text and an action button. The button's text, background and
 * enabled state follow the task's status. onBindViewHolderI stores the position and item on a
 * ChargeViewHolder and calls setData, which keeps the bean in the holder's item field. The row's
 * click listener reads that field to choose a TaskClickListener method: task_group 2 rows depend
 * on has_done, and all other groups go to onDetailClick.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

import lib.util.rapid.ViewHookUtil;

public class TaskDataAdapter extends RecyclerViewAdapter {


    private TaskClickListener delegate;

    public void setDelegate(TaskClickListener delegate) {
        this.delegate = delegate;
    }

    public TaskDataAdapter(List list) {
        super(list);
        // Unlike the other adapters here, isOnlyShowEmpty is set to false; isShowLoadMore is also
        // false.
        this.isOnlyShowEmpty = false;
        this.isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_task_data, viewGroup, false);


        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
        holder.position = position;
        holder.itemData = mList.get(position);
        holder.setData();

    }

    @Override
    public int getItemViewTypeI(int position) {
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_content;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_coins;
        TextView tv_next;
        TextView tv_ladder_time;
        /**
         * Set by setData and read by the click listener, so a row must be bound before a tap
         * reaches it.
         */
        TaskDto.TaskListBean item;

        public ChargeViewHolder(View v) {
            super(v);
            iv_content = v.findViewById(R.id.iv_content);
            tv_name = v.findViewById(R.id.tv_name);
            tv_coins = v.findViewById(R.id.tv_coins);
            tv_desc = v.findViewById(R.id.tv_desc);
            tv_next = v.findViewById(R.id.tv_next);
            tv_ladder_time = v.findViewById(R.id.tv_ladder_time);

            tv_name.setSelected(true);
            ViewHookUtil.hook(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For task_group 2, has_done 0 calls onButtonClick with tv_next and has_done 2
                    // calls onItemClick; any other has_done, such as -1 or 1, makes no call.
                    if (item.task_group == 2) {
                        if (item.getHas_done() == 0) {
                            if (delegate != null) {
                                delegate.onButtonClick(tv_next, position, itemData);

                            }
                        } else if (item.getHas_done() == 2) {
                            if (delegate != null) {
                                delegate.onItemClick(position, itemData);

                            }
                        }
                    } else {
                        if (delegate != null) {
                            delegate.onDetailClick(position, itemData);

                        }
                    }

                }
            });
        }

        @Override
        public void setData() {
            // Caching the cast bean in item lets the click listener check task_group and has_done
            // without casting again.
            item = (TaskDto.TaskListBean) itemData;
            GlideImageLoader.loadImage(context, item.icon_url, iv_content);
            tv_name.setText(item.title);
            tv_coins.setText(item.point_desc);
            tv_desc.setText(item.desc);
            // tv_ladder_time is set to GONE rather than left blank when there is no time ladder,
            // so it takes no space and a reused row never shows the last item's text.
            if (item.isTimeLadder()) {
                tv_ladder_time.setVisibility(View.VISIBLE);
                tv_ladder_time.setText(item.getTimeLadder());
            } else {
                tv_ladder_time.setVisibility(View.GONE);
            }

            if (item.task_group == 2) {
                // 只有 has_done 为 0 或 2 时按钮可点击
                if (item.getHas_done() == 0 || item.getHas_done() == 2) {
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }

                // Each has_done value sets its own background and text. For -1 the downloading
                // string is followed by the progress, so a process of 45 gives that string plus
                // "45%".
                if (item.getHas_done() == -1) {
                    tv_next.setBackgroundResource(R.drawable.rectangle_orange_26);
                    String text=context.getString(R.string.app_downloading);
                    tv_next.setText(text + item.getProcess() + "%");

                } else if (item.getHas_done() == 0) {
                    tv_next.setBackgroundResource(R.drawable.rectangle_orange_26);
                    tv_next.setText(context.getString(R.string.app_download));

                } else if (item.getHas_done() == 1) {
                    tv_next.setBackgroundResource(R.drawable.rectangle_gray_26);
                    tv_next.setText(context.getString(R.string.app_download_ed));

                } else if (item.getHas_done() == 2) {
                    tv_next.setBackgroundResource(R.drawable.rectangle_orange_26);
                    tv_next.setText(context.getString(R.string.app_install));

                }

            } else {
                // Outside group 2 the completed check comes first, so a task that is both complete
                // and reward-ready shows as finished and disabled.
                if (item.isCompleteTaskStatus()) {
                    tv_next.setBackgroundResource(R.drawable.rectangle_gray_26);
                    tv_next.setEnabled(false);
                    tv_next.setText(context.getString(R.string.task_finished));
                } else if (item.isRewardTaskStatus()) {
                    tv_next.setEnabled(true);
                    tv_next.setText(context.getString(R.string.task_get_it_now));
                    tv_next.setBackgroundResource(R.drawable.rectangle_orange_26);
                } else {
                    //待完成
                    tv_next.setEnabled(true);
                    tv_next.setText(context.getString(R.string.task_todo));
                    tv_next.setBackgroundResource(R.drawable.rectangle_orange_yellow_26);
                }
            }


        }

    }


    public interface TaskClickListener {
        void onItemClick(int position, Object dto);

        /**
         * Gets tv_next along with the position and item, so the listener can reach the row's
         * button.
         */
        void onButtonClick(TextView tv, int position, Object data);

        /**
         * Called for taps on rows whose task_group is not 2.
         */
        void onDetailClick(int position, Object dto);
    }


}
