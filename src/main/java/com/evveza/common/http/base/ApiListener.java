package com.evveza.common.http.base;

/**
 * Answer of an API call, delivered on the main thread. onResponse gets a successful answer (code
 * 0); onFailure gets everything else: the server's non-zero code and msg, or
 * ApiResponse.CODE_NETWORK_ERROR / CODE_PARSE_ERROR / an HTTP status for a request that did not
 * produce a usable answer.
 */
public interface ApiListener {

    void onResponse(ApiResponse response);

    void onFailure(int code, String message);
}
