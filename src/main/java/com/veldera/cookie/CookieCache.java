/*
 * Keeps OkHttp cookies in one shared in-memory list. saveFromResponse replaces stored entries that
 * have the same name, domain and path. loadForRequest returns the unexpired cookies that match a
 * URL and removes expired ones as it goes. getCookies first resolves a possibly relative address
 * through UrlConfig.
 */
package com.veldera.cookie;

import com.custom.config.UrlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie jar of HttpClient. Expired cookies are dropped when read.
 */
public class CookieCache implements CookieJar {

    private static final CookieCache instance = new CookieCache();
    /**
     * Shared by every request. The list is only iterated or changed inside the synchronized
     * methods.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    public static CookieCache getInstance() {
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            // Any stored cookie with the same name, domain and path is removed first, so each such
            // triple is stored at most once and the newest wins.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expiry is checked lazily: expired cookies are dropped here during a load, not when
            // they are saved.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public List<Cookie> getCookies(String url) {
        HttpUrl httpUrl = HttpUrl.parse(UrlConfig.getInstance().resolveUrl(url));
        // HttpUrl.parse gives null for a string that isn't a valid http or https URL, and this
        // method then returns null rather than an empty list.
        return httpUrl == null ? null : loadForRequest(httpUrl);
    }
}
