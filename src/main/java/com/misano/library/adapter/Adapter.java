package com.misano.library.adapter;

/**
 * An adapter whose items come from a data provider.
 */
public interface Adapter<T> extends HasDataProvider<T> {
}
