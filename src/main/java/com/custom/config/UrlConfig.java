/*
 * URL resolution shared by HttpClient and H5ConfigLoader; getBaseUrl resolves the stored base URL
 * on each read, so a later change to api.server still applies.
 */
package com.custom.config;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the base URL set through HttpClient.setBaseUrl and resolves request URLs. When the Java
 * system property api.server (e.g. http://127.0.0.1:8123) is set, URLs on the app's server hosts
 * are sent to that address with the same path and query.
 */
public class UrlConfig {

    private static final List<String> SERVER_HOSTS = Arrays.asList("www.api.example", "www.app-server.example",
            "www.card-service.example", "www.quizapp.example", "www.app-host.example", "ip-api.com");

    private static final UrlConfig instance = new UrlConfig();
    private String baseUrl = "";

    public static UrlConfig getInstance() {
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return resolveUrl(baseUrl);
    }

    public String resolveUrl(String url) {
        String server = System.getProperty("api.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        // The host ends at the first /, ? or #, or at the end of the string.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        // Only the URL's host is lower-cased before matching; hosts not in the list pass through
        // unchanged.
        if (!SERVER_HOSTS.contains(host.toLowerCase())) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
