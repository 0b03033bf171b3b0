/*
 * Adapts ResponseInterface into a chain of empty hooks; each default forwards one step, so
 * overriding any link catches the result, while overriding onError or onSuccess cuts off the links
 * after it.
 */
package com.custom.http;

/**
 * App-side request callback. A failure arrives at onError and is passed on to onFailure, then to
 * onFail; a success arrives at onSuccess and is passed on to onResult. Subclasses override
 * whichever of these names they use.
 */
public abstract class ResponseCallback<T> implements ResponseInterface<T> {

    @Override
    public void onSuccess(T data) {
        onResult(data);
    }

    /**
     * Takes Object, so it receives the T value without a type check.
     */
    public void onResult(Object data) {
    }

    @Override
    public void onError(ResponseBean response) {
        onFailure(response);
    }

    public void onFailure(ResponseBean response) {
        onFail(response);
    }

    public void onFail(ResponseBean response) {
    }
}
