package com.sntech.net;

/**
 * Stand-in for the SN tech SDK's DomainProvider (com.sntech.net): the device API's base URL is the
 * stand-in server on this machine, read from the system property "evveza.server"
 * (e.g. http://127.0.0.1:41234); callers append the path ("att").
 */
public final class DomainProvider {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:41234";

    public static String baseDeviceUrl() {
        String server = System.getProperty("evveza.server", DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }
}
