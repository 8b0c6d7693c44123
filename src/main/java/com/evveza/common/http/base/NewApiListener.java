package com.evveza.common.http.base;

/**
 * Typed answer of an API call, delivered on the main thread. Each API method says what T is (the
 * whole ApiResponse or its data); failures arrive as in ApiListener.onFailure.
 */
public interface NewApiListener<T> {

    void onSuccess(T t);

    void onFailure(int code, String msg);
}
