/*
 * The app implements this interface so the network layer can get a per-request response Callback
 * and the parameters shared by all requests.
 */
package com.veldera.factory;

import com.custom.http.ResponseInterface;
import com.veldera.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Callback;

/**
 * Supplied by the app: the OkHttp callback that parses each response, and the params added to
 * every request.
 */
public interface DataFactory {

    /**
     * Builds the OkHttp Callback for one request, passing through its tag, result Type, listeners
     * and error-display flag.
     */
    Callback createCallback(String requestTag, ResponseInterface callback, Type responseType,
                            ResponseCallback.ResultListener listener, boolean showError);

    Map<String, String> getCommonParams();
}
