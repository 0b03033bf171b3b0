/*
 * Tracks items of an Adapter: each tracker subscribes itself as an observer of the adapter's data
 * holder as soon as it is constructed.
 */
package com.misano.library.adapter.impl;

import com.misano.library.adapter.Adapter;
import com.misano.library.adapter.data.DataProvider.DataObserver;
import com.misano.library.adapter.data.ItemHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ItemTracker<T> implements DataObserver<T>, ItemHolder<T> {
    /**
     * Keys are compared by reference, so two equal but distinct items get separate entries.
     */
    private final Map<T, String> names = new IdentityHashMap<>();
    private final List<Object> entries = new ArrayList<>();
    private Adapter<T> adapter;

    public ItemTracker(Adapter<T> adapter) {
        this.adapter = adapter;
        // Registering here attaches every tracker to its adapter's data source from creation.
        adapter.getDataHolder().registerObserver(this);
    }

}
