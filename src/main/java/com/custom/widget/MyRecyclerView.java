/*
 * RecyclerView that turns coming to rest at the bottom into a load-more request to the listener
 * set with setOnLoadingListener.
 */
package com.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks for the next page when it comes to rest scrolled to its end.
 */
public class MyRecyclerView extends RecyclerView {

    private LoadMoreListener loadMoreListener;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadingListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // All must hold: scrolling has stopped, a listener and a non-empty adapter exist, and the
        // list cannot scroll further down. An empty list never asks for more. The listener is
        // called again each time scrolling stops at the end, including while a page is still
        // loading.
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && getAdapter() != null
                && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            loadMoreListener.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
