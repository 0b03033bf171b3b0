package com.misano.library.adapter.data;

/**
 * Marks an object that holds items of type T.
 */
public interface ItemHolder<T> {
}
