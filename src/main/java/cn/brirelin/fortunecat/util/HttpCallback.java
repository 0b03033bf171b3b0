/*
 * Subclasses com.veldera.ResponseCallback without overriding anything, so the constructor only
 * forwards its five arguments and all parsing and delivery come from the parent.
 */
package cn.brirelin.fortunecat.util;

import com.custom.http.ResponseInterface;
import com.veldera.ResponseCallback;

import java.lang.reflect.Type;

/**
 * The app's response callback, made for every request by the factory GameWelfareApplication
 * installs on HttpClient. It parses and delivers as com.veldera.ResponseCallback does.
 */
public class HttpCallback extends ResponseCallback {

    public HttpCallback(String requestTag, ResponseInterface callback, Type responseType, ResultListener resultListener,
                        boolean showError) {
        super(requestTag, callback, responseType, resultListener, showError);
    }
}
