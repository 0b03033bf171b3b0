/*
 * Abstract RecyclerView row holder that keeps the row view in myItemView and leaves all binding of
 * itemData to the subclass's setData.
 */
package cn.braroren.quicklibrary.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder: the adapter sets itemData and position, then calls setData to show them.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public Object itemData;
    public int position;
    public View myItemView;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        myItemView = itemView;
    }

    public abstract void setData();
}
