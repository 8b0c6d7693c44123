package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * The app configuration the server sends (AppApi.getAppInfo); TaskRepository keeps the latest.
 */
public class AppBasicInfo {
    @SerializedName("chestTask")
    public ChestTaskBean chestTask;
    @SerializedName("cashRaffleCfg")
    public CashRaffleCfg cashRaffleCfg;
    @SerializedName("voicePkgDlUrl")
    public String voicePkgDlUrl;
    @SerializedName("behaviorConf")
    public BehaviorConf behaviorConf;

    public ChestTaskBean getChestTask() {
        return chestTask;
    }

    public CashRaffleCfg getCashRaffleCfg() {
        return cashRaffleCfg;
    }

    /** The treasure box: coins for opening it, a countdown and the video reward. */
    public static class ChestTaskBean {
        @SerializedName("id")
        public int id;
        @SerializedName("coins")
        public int coins;
        @SerializedName("countdownVideoRewards")
        public int countdownVideoRewards;
        @SerializedName("desc")
        public String desc;
        /** Seconds until the box can be opened again. */
        @SerializedName("interval")
        public int interval;
        /** Set locally: when the countdown ends (ms) and whether the user tapped the countdown. */
        public long endTime;
        public boolean isCountdownCLick;
    }

    /** The cash raffle: whether it is on and how often its dialog may show a day. */
    public static class CashRaffleCfg {
        @SerializedName("open")
        public int open;
        @SerializedName("showTimes")
        public int showTimes;
    }

    /** Screen recording: recordScreen 1 blocks it on the pages listed in positions ("all", "openScreen", ...). */
    public static class BehaviorConf {
        @SerializedName("recordScreen")
        public int recordScreen;
        @SerializedName("positions")
        public String positions;
    }
}
