/*
 * Implemented by ResponseCallback, which routes each of these methods into its own chain of hooks.
 */
package com.custom.http;

/**
 * Receives a request's result: the parsed body (or a cached value, or the raw stream of a
 * download) on success, the ResponseBean on failure.
 */
public interface ResponseInterface<T> {

    void onSuccess(T data);

    void onError(ResponseBean response);
}
