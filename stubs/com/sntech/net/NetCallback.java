package com.sntech.net;

/**
 * Stand-in for the SN tech SDK's network callback (com.sntech.net.NetCallback).
 */
public interface NetCallback {
    void onFailure(Exception e);

    void onSuccess(String s);
}
