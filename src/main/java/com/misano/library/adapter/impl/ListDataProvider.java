/*
 * Serves items from an in-memory list and keeps a list of observers; count and item reads go
 * through CollectionUtils helpers.
 */
package com.misano.library.adapter.impl;

import com.misano.library.adapter.data.DataProvider;
import com.misano.library.adapter.data.DataProvider.DataObserver;
import com.misano.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ListDataProvider<T> implements DataProvider<T> {
    private List<T> items = new ArrayList<>();
    private List<DataObserver<T>> observers = new ArrayList<>();

    @Override
    public void registerObserver(DataObserver<T> observer) {
        // Null observers and ones already present by equals are ignored, so each observer is
        // stored at most once.
        if (observer == null || observers.contains(observer))
            return;
        observers.add(observer);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public T getItem(int position) {
        // Handling of out-of-range positions is left to CollectionUtils.get.
        return CollectionUtils.get(items, position);
    }
}
