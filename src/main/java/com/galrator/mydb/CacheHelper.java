/*
 * Thin layer over the cache DAO from DatabaseInit: saveCache writes or overwrites a TCacheDto
 * keyed by cacheKey, getCache reads it back, and parseCache turns its json into an object with
 * Gson. Every database or parse error is printed and not passed on, so callers only ever see a
 * missing result.
 */
package com.galrator.mydb;

import com.galrator.mydb.model.TCacheDto;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Cached request results: one JSON row per cache key, stamped with the time it was saved.
 */
public class CacheHelper {

    private static final Gson gson = new Gson();

    public static void saveCache(String key, String json) {
        TCacheDto dto = new TCacheDto();
        dto.cacheKey = key;
        dto.json = json;
        // Save time in epoch milliseconds.
        dto.updateTime = System.currentTimeMillis();
        try {
            // createOrUpdate replaces an existing row with the same key.
            DatabaseInit.getCacheDao().createOrUpdate(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key has no row.
     */
    public static TCacheDto getCache(String key) {
        try {
            return DatabaseInit.getCacheDao().queryForId(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The row's JSON parsed as type; null when it does not parse.
     */
    public static Object parseCache(TCacheDto dto, Type type) {
        try {
            // dto must not be null; a null json yields null.
            return gson.fromJson(dto.json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
