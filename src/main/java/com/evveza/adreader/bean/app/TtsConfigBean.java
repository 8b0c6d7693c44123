package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * The listen-to-book configuration from the server: the VIP page to open and the minutes one
 * reward unlocks.
 */
public class TtsConfigBean {
    @SerializedName("vipJumpUrl")
    private String vipJumpUrl;
    @SerializedName("unlockMinute")
    private int unlockMinute;

    public String getVipJumpUrl() {
        return vipJumpUrl;
    }

    public int getUnlockMinute() {
        return unlockMinute;
    }
}
