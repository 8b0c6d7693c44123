package com.evveza.common;

/**
 * Callback that hands back the outcome of an asynchronous call.
 */
public interface Result<T> {
    void callBack(T result);
}
