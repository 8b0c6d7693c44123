package com.evveza.adreader.bean.block;

/**
 * Which paid features a user may see (from the server's reading and account configs).
 */
public class BlockConfig {

    /** 1: the normal recharge (coins bought with money) is offered. */
    public int normalRecharge = 1;
    public VipInfo vipInfo;

    /** The VIP entries of the account page and of the personal page: 1 shown, 2 shown to VIP users only, 0 hidden. */
    public int normalMyAccountVip = 1;
    public int normalMyPageVip = 1;
    /** 1: the coins (balance, records, benefit link) are shown. */
    public int coinGroup = 1;

    public boolean isNormalRecharge() {
        return normalRecharge == 1;
    }

    public boolean isNormalMyAccountVip(boolean isVip) {
        return shows(normalMyAccountVip, isVip);
    }

    public boolean isNormalMyPageVip(boolean isVip) {
        return shows(normalMyPageVip, isVip);
    }

    public boolean isCoinGroupShow() {
        return coinGroup == 1;
    }

    private static boolean shows(int setting, boolean isVip) {
        return setting == 1 || (setting == 2 && isVip);
    }

    /** VIP features of the reading page. */
    public static class VipInfo {
        /** 1: reading starts auto-paging by itself. */
        public int autoRead;
    }

    /** The reading menu's scroll flip mode and its VIP banner: 1 shown, 2 shown to VIP users only, 0 hidden. */
    public int normalSlideVip = 1;
    public int normalReadVip = 1;

    public boolean isNormalSlideVip(boolean isVip) {
        return shows(normalSlideVip, isVip);
    }

    public boolean isNormalReadVip(boolean isVip) {
        return shows(normalReadVip, isVip);
    }

    /**
     * The reading page's whole-book download as a VIP privilege (others unlock it by a video or coins):
     * 1 for everyone, 2 for VIP users only, 0 off (the download starts directly).
     */
    public int normalDownloadVip = 1;

    public boolean isNormalDownloadVip(boolean isVip) {
        return shows(normalDownloadVip, isVip);
    }
}
