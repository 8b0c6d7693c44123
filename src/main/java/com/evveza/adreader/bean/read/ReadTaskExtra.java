package com.evveza.adreader.bean.read;

/**
 * The server's answer for a reading task's reward video: the extra value that goes into the ad
 * request.
 */
public class ReadTaskExtra {

    private String extra;

    public String getExtra() {
        return extra;
    }
}
