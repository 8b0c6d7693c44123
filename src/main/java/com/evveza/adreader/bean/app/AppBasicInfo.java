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
    /** Which paid features (recharge, VIP entries, coins) the account and personal pages show; null: all. */
    @SerializedName("blockCfg")
    public com.evveza.adreader.bean.block.BlockConfig blockCfg;
    /** Changes when the server's settings change (the personal page's settings dot until seen). */
    @SerializedName("settingValue")
    public String settingValue;
    /** The app's fixed web pages (help, VIP, benefit, recharge). */
    @SerializedName("urLs")
    public Urls urLs;
    /** Teen mode: status 1 on; times is the reading limit in minutes. */
    @SerializedName("teenCfg")
    public TeenCfg teenCfg;
    /** The gold-for-VIP exchange offer the reading screen's ad cover opens; null: none. */
    @SerializedName("goldVipInfo")
    public GoldVipInfo goldVipInfo;
    /** The common configuration (the store's floating icon); TaskRepository puts it into RecommendState. */
    @SerializedName("commonConf")
    public app.core.reader.ui.config.bean.CommonBean commonConf;
    /** The personal page's floating entry; TaskRepository puts it into RecommendState. */
    @SerializedName("saasConfig")
    public app.reader.core.ui.saas.config.SaasConfig saasConfig;

    public static class Urls {
        public String helpUrl;
        public String vipUrl;
        public String benefitUrl;
        public String rechargeUrl;
    }

    public static class TeenCfg {
        public int times;
        public int status;
    }
    /** 2: the store shows the last-read book card. */
    public int historyReadType;
    /** 1: the store's tabs and section headers show image titles. */
    public int storeTitleImage;

    /** The configurable third and fourth tabs of the main screen (index 3 and 4). */
    @SerializedName("tabConfList")
    public java.util.List<TabConfListBean> tabConfList;
    /** The bubble over the benefit tab. */
    @SerializedName("benefitBubble")
    public BenefitBubble benefitBubble;
    @SerializedName("benefitConf")
    public BenefitConf benefitConf;
    /** Requests to add a home-screen widget (type 1: after leaving the reader). */
    @SerializedName("desktopWidgets")
    public java.util.List<DesktopWidget> desktopWidgets;
    @SerializedName("cash7SignIn")
    public Cash7SignInBean cash7SignIn;
    /** 1: there are unread messages (the personal tab's red dot). */
    @SerializedName("isMsgUpdate")
    public int isMsgUpdate;
    /** Changes when a VIP expiry message is new (the personal tab's red dot until seen). */
    @SerializedName("vipExpireMsgKey")
    public String vipExpireMsgKey;
    @SerializedName("msgVersion")
    public String msgVersion;
    /** The first tab: 1 shelf, 2 store, 3 benefit, 5 personal, 6 third tab, 7 fourth tab (0: shelf). */
    @SerializedName("startTab")
    public int startTab;
    /** 1: the shelf page has the reading-history tab. */
    @SerializedName("supShelfReadHisToryTab")
    public int supShelfReadHisToryTab = 1;

    public PushConf getPushConf() {
        return pushConf;
    }

    public int getSupShelfReadHisToryTab() {
        return supShelfReadHisToryTab;
    }

    /** A main-screen tab: shown when status is 1; jumpUrl names its page, description its title (the page shows it). */
    public static class TabConfListBean {
        public int index;
        public int status;
        public String name;
        public String description;
        public String jumpUrl;
        /** The page's id for the statistics (0 when the server sends none or no number). */
        @com.google.gson.annotations.JsonAdapter(LenientInt.class)
        public int jumpUrlId;
        public String icon;
    }

    /** Reads a number, or 0 for text that is not one. */
    public static class LenientInt extends com.google.gson.TypeAdapter<Integer> {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, Integer value) throws java.io.IOException {
            out.value(value);
        }

        @Override
        public Integer read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return 0;
            }
            String text = in.nextString();
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** benefitType 1: shown once a day; 2: always. */
    public static class BenefitBubble {
        public int benefitType;
        public String benefitText;
    }

    public static class BenefitConf {
        /** 1: the benefit tab is hidden. */
        public int tabHide;

        public boolean isBenefitTabHide() {
            return tabHide == 1;
        }
    }

    public static class DesktopWidget {
        public int type;
        /** 2: off. */
        public int status;
        public ConfOption confOption;

        public static class ConfOption {
            public int singleDayPopupCounts;
            public int totalPopupCounts;
        }
    }

    public static class Cash7SignInBean {
        public int buttonType;
        public String jumpUrl;
    }

    public static class ShelfBottomJumpBean {
        public String jumpUrl;
    }

    /** The push guide: shown again after guideInterval days (0: never). */
    public static class PushConf {
        private int guideInterval;
        /** 1: ask for notification permission once. */
        private int needTips;

        public int getNeedTips() {
            return needTips;
        }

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
        /** Coins an opened box pays at once (without the video). */
        @SerializedName("directGetCoins")
        public int directGetCoins;
        @SerializedName("desc")
        public String desc;
        /** Seconds until the box can be opened again. */
        @SerializedName("interval")
        public int interval;
        /** Set locally: when the countdown ends (ms) and whether the user tapped the countdown. */
        public long endTime;
        public boolean isCountdownCLick;
    }

    /** The gold-for-VIP exchange offer: content is the offer page's data the dialog shows. */
    public static class GoldVipInfo {
        @SerializedName("content")
        public String content;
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

        /** Whether recording is blocked on the page (or on all pages). */
        public boolean isForbid(String position) {
            return recordScreen == 1 && positions != null
                    && (positions.contains("all") || positions.contains(position));
        }
    }

    /** Seconds the splash ad shows when the app comes back to the front; 1 in hotStartReqSwitch: such a splash is asked for. */
    public int hotStartSplashTime;
    public int hotStartReqSwitch;

    public int getHotStartSplashTime() {
        return hotStartSplashTime;
    }
}
