/*
 * Passes item clicks and long clicks to every listener in the matching list, calling them in list
 * order; when CollectionUtils reports a list empty, nothing is called.
 */
package com.misano.library.adapter.impl;

import android.view.View;

import com.misano.library.adapter.data.OnItemClickListener;
import com.misano.library.adapter.data.OnItemLongClickListener;
import com.misano.library.utils.CollectionUtils;

import java.util.List;

public class EventDispatcher<T> {
    private List<OnItemClickListener<T>> clickListeners;
    private List<OnItemLongClickListener<T>> longClickListeners;

    public void dispatchClick(View view, T data, int adapterPosition) {
        if (CollectionUtils.isEmpty(clickListeners)) {
            return;
        }
        for (OnItemClickListener<T> listener : clickListeners) {
            listener.onItemClick(view, data, adapterPosition);
        }
    }

    /**
     * Returns true once the listeners have been called, without looking at any listener's result,
     * so the long click always counts as handled when listeners exist.
     */
    public boolean dispatchLongClick(View view, T data, int adapterPosition) {
        if (CollectionUtils.isEmpty(longClickListeners)) {
            return false;
        }
        for (OnItemLongClickListener<T> listener : longClickListeners) {
            listener.onItemLongClick(view, data, adapterPosition);
        }
        return true;
    }
}
