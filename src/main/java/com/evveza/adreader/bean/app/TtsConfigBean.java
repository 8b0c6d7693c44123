package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * The listen-to-book configuration from the server: the VIP page to open, the minutes one
 * reward unlocks, and which listen buttons show (1 = shown): the listen button, its VIP offer and
 * its reward-video offer.
 */
public class TtsConfigBean {
    @SerializedName("vipJumpUrl")
    private String vipJumpUrl;
    @SerializedName("unlockMinute")
    private int unlockMinute;
    @SerializedName("ttsBtnSw")
    private int ttsBtnSw = 1;
    @SerializedName("ttsVipBtnSw")
    private int ttsVipBtnSw = 1;
    @SerializedName("ttsRewardVideoBtnSw")
    private int ttsRewardVideoBtnSw = 1;

    /** The button switches as the reading screen applies them. */
    public TtsBtnConfigBean transformTtsConfig() {
        return new TtsBtnConfigBean(ttsBtnSw == 1, ttsVipBtnSw == 1, ttsRewardVideoBtnSw == 1);
    }

    public String getVipJumpUrl() {
        return vipJumpUrl;
    }

    public int getUnlockMinute() {
        return unlockMinute;
    }
}
