package com.misano.library.adapter;

import com.misano.library.adapter.data.DataProvider;

/**
 * Interface to mark that an object has a data holder.
 *
 * @param <T> - The type of the data element
 */
public interface HasDataProvider<T> {
    /**
     * Get the data holder object
     *
     * @return the data holder
     */
    DataProvider<T> getDataHolder();
}
