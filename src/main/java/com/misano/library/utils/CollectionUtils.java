/*
 * Static helpers that treat a null collection as empty.
 */
package com.misano.library.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Null when the list is null or position is out of range.
     */
    public static <T> T get(List<T> list, int position) {
        // For a list of size 3, position 3 or -1 returns null; a stored null element also returns
        // null, so the two cases look the same.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }
}
