package com.evveza.adreader.service.api.base;

/**
 * Short answer of an API call, on the main thread: code 0 with the call's result (each API method
 * says what it is), or the failure code with null.
 */
public interface ResultListener {

    void onResult(int code, Object data);
}
