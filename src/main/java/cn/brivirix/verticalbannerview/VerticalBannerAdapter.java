/*
 * Holds the item list for VerticalBannerView and leaves view creation and binding to subclasses.
 * setItems tells the attached view, through OnDataChangedListener, to rebuild its two child views.
 */
package cn.brivirix.verticalbannerview;

import android.view.View;

import java.util.List;

public abstract class VerticalBannerAdapter<T> {
    private List<T> items;

    public VerticalBannerAdapter(List<T> items) {
        this.items = items;
        // Only the constructor rejects a null or empty list. setItems does not check, and getCount
        // reports 0 for a null list.
        if (items == null || items.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        // The listener is set only by VerticalBannerView.setAdapter, so the adapter must be
        // attached before setItems is called, or listener is null here.
        notifyDataChanged();
    }

    private OnDataChangedListener listener;

    void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    void notifyDataChanged() {
        listener.onDataChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T bean);


    interface OnDataChangedListener {
        void onDataChanged();
    }
}
