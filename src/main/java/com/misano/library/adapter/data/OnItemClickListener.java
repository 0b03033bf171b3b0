/*
 * Callback for a tap on a list row, given the row's view, its item and its adapter position.
 */
package com.misano.library.adapter.data;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T data, int adapterPosition);
}
