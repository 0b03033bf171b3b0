/*
 * Exposes items by position to consumers and lets observers register.
 */
package com.misano.library.adapter.data;

public interface DataProvider<T> {
    void registerObserver(DataObserver<T> observer);

    int getCount();

    T getItem(int position);

    interface DataObserver<T> {
    }
}
