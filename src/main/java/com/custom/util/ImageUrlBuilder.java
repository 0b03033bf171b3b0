/*
 * Singleton whose buildUrl returns url unchanged for any width and height, so callers always get
 * the original address back.
 */
package com.custom.util;

/**
 * Builds the URL of a resized image. Only Aliyun images take resize parameters (ImageLoader adds
 * those), so other URLs are used as they are.
 */
public class ImageUrlBuilder {

    private static final ImageUrlBuilder instance = new ImageUrlBuilder();

    public static ImageUrlBuilder getInstance() {
        return instance;
    }

    public String buildUrl(String url, int width, int height) {
        return url;
    }
}
