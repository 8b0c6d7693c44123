package com.evveza.common.net;

/**
 * Told by NetChangeReceiver when the device's connection comes up or goes away (main thread).
 */
public interface NetChangeObserver {

    /** The kind of connection that is up. */
    enum NetworkType {
        WIFI, MOBILE, ETHERNET, OTHER
    }

    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
