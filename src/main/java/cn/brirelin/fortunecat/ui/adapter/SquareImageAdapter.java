/*
 * Shows AdDto items in a RecyclerView, each row as an image with a title. onCreateViewHolderI
 * inflates a ChargeViewHolder for every row, and onBindViewHolderI stores the position and item on
 * it. setData then loads dto.img_url through GlideImageLoader and sets the title. Taps go to the
 * SquareImageClickListener from setDelegate.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.braroren.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class SquareImageAdapter extends RecyclerViewAdapter {


    private SquareImageClickListener delegate;

    public void setDelegate(SquareImageClickListener delegate) {
        this.delegate = delegate;
    }

    public SquareImageAdapter(List list) {
        super(list);
        // Sets the base class flags isOnlyShowEmpty to true and isShowLoadMore to false.
        this.isOnlyShowEmpty = true;
        this.isShowLoadMore = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderI(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_square_image, viewGroup, false);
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
        // Only one view type, 0, is ever reported.
        return 0;
    }

    public class ChargeViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        TextView tv_title;

        public ChargeViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView1);
            tv_title = v.findViewById(R.id.tv_title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null delegate makes the tap do nothing; otherwise the delegate receives
                    // the position and item stored by the last onBindViewHolderI.
                    if (delegate != null) {
                        delegate.onItemClick(position, itemData);

                    }
                }
            });
        }

        @Override
        public void setData() {
            // The list must hold AdDto objects, or this cast throws ClassCastException.
            AdDto dto = (AdDto) itemData;
            // Loads without a placeholder, so nothing is shown in imageView while the image
            // loads.
            GlideImageLoader.loadImageNoPlaceholder(context, dto.img_url, imageView);
            tv_title.setText(dto.title);


        }


    }


    public interface SquareImageClickListener {
        /**
         * Gets the row position and the bound AdDto as an Object.
         */
        void onItemClick(int position, Object dto);
    }


}
