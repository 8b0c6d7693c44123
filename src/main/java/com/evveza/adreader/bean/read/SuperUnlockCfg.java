package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * The "super unlock" configuration: whether it is on and how many chapters one reward unlocks.
 */
public class SuperUnlockCfg {
    @SerializedName("open")
    public int open;
    @SerializedName("chapterCount")
    public int chapterCount;
}
