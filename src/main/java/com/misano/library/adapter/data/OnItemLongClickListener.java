/*
 * Callback for a long press on a list row, given the row's view, its item and its adapter
 * position.
 */
package com.misano.library.adapter.data;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, T data, int adapterPosition);
}
