/*
 * Adds a two-argument onResult hook; ResponseCallback.onSuccess calls only the one-argument
 * onResult.
 */
package com.custom.http;

/**
 * ResponseCallback with a result that carries a code, e.g. 10007 for a value served from the
 * cache.
 */
public abstract class ResultCallback<T> extends ResponseCallback<T> {

    public void onResult(int code, Object data) {
    }
}
