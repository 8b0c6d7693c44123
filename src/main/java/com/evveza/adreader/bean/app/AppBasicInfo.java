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
    /** 1: the shelf may ask for storage access once. */
    @SerializedName("isShowShelfAuthPopup")
    public int isShowShelfAuthPopup;
    /** Where the shelf's "add more books" tile leads (the store tab when empty). */
    @SerializedName("shelfBottomJump")
    public ShelfBottomJumpBean shelfBottomJump;
    @SerializedName("pushConf")
    public PushConf pushConf;
    @SerializedName("readTimeConfig")
    public ReadTimeConfig readTimeConfig;
    /** 1: the shelf's menu offers the game centre. */
    @SerializedName("gameEntry")
    public int gameEntry;
    /** 2: the store shows the last-read book card. */
    public int historyReadType;
    /** 1: the store's tabs and section headers show image titles. */
    public int storeTitleImage;

    public PushConf getPushConf() {
        return pushConf;
    }

    public static class ShelfBottomJumpBean {
        public String jumpUrl;
    }

    /** The push guide: shown again after guideInterval days (0: never). */
    public static class PushConf {
        private int guideInterval;

        public int getGuideInterval() {
            return guideInterval;
        }
    }

    /** Whether the shelf shows today's reading time (shown when absent). */
    public static class ReadTimeConfig {
        private int show = 1;

        public boolean isReadTimeShow() {
            return show == 1;
        }
    }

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
