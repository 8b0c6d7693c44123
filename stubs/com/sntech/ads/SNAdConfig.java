package com.sntech.ads;

/** Stand-in for the SN ad SDK's configuration (com.sntech.ads.SNAdConfig), which cannot be had here. */
public interface SNAdConfig {
    String getChannel();

    String getUserId();

    String getAppId();

    String getMainProcessName();

    boolean isDebug();
}
