/*
 * Facade over CacheHelper that reads a key back either as the raw string or as a typed object.
 */
package com.galrator.mydb;

import com.galrator.mydb.model.TCacheDto;

import java.lang.reflect.Type;

/**
 * Key to JSON store kept in the cache table.
 */
public class DbCache {

    public static void put(String key, String json) {
        CacheHelper.saveCache(key, json);
    }

    /**
     * The stored JSON, or null when nothing is stored under key.
     */
    public static String getString(String key) {
        TCacheDto dto = CacheHelper.getCache(key);
        return dto == null ? null : dto.json;
    }

    /**
     * The Class overload delegates to the Type version, which also accepts generic types.
     */
    public static <T> T get(String key, Class<T> clazz) {
        return get(key, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Type type) {
        TCacheDto dto = CacheHelper.getCache(key);
        return dto == null ? null : (T) CacheHelper.parseCache(dto, type);
    }
}
