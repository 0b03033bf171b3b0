/*
 * RecyclerView adapter for invited users, with one row type built from adapter_invite_title.
 * Binding stores the position and item in the holder, then setData fills the avatar, name and date
 * from an InviteDto.InviteUserDto. Empty fields fall back to a default avatar image or to ss_id. A
 * row click passes the last bound position and item to an optional delegate.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.InviteDto;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

import lib.util.image.ImageLoader;

public class InviteFriendAdapter extends RecyclerViewAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Null by default, so clicks are ignored until setDelegate is called.
     */
    private OnItemClickListener delegate;

    public void setDelegate(OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    public InviteFriendAdapter(List dataList) {
        super(dataList);
        isOnlyShowEmpty = true;
        isShowLoadMore = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invite_title, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolderI(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        // position and itemData must be set before setData, which reads itemData, and before any
        // click, which reports both.
        dataViewHolder.position = position;
        dataViewHolder.itemData = mList.get(position);
        dataViewHolder.setData();
    }

    @Override
    public int getItemViewTypeI(int position) {
        // Only one view type exists, so the type passed to onCreateViewHolderI is always 0.
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_head;
        public TextView tv_name;
        public TextView tv_date;

        public ChargeViewHolder(View view) {
            super(view);
            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is created once per holder and reads the values from the latest
                    // bind.
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);
                    }
                }
            });
        }

        @Override
        public void setData() {
            InviteDto.InviteUserDto bean = (InviteDto.InviteUserDto) itemData;
            // A null or empty avatar_url shows the bundled touxiang image. Otherwise ImageLoader
            // loads the URL. Both branches set the image, so a recycled row never keeps the
            // previous user's avatar.
            if (TextUtils.isEmpty(bean.avatar_url)) {
                iv_head.setImageResource(R.mipmap.touxiang);
            } else {
                ImageLoader.getInstance().displayImage(iv_head, bean.avatar_url);
            }
            // If nickname is null or empty, ss_id is shown instead. For example, a user with
            // nickname "" shows their ss_id.
            if (!TextUtils.isEmpty(bean.nickname)) {
                tv_name.setText(bean.nickname);
            } else {
                tv_name.setText(bean.ss_id);
            }
            // create_time is shown as received, with no formatting.
            tv_date.setText(bean.create_time);
        }
    }
}
