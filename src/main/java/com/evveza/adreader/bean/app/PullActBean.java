package com.evveza.adreader.bean.app;

import java.io.Serializable;

/**
 * A pull-back activity's prize (from the server, kept as JSON until shown): VIP or ad-free time
 * given to returning users, with the dialog's texts and link.
 */
public class PullActBean implements Serializable {

    private int id;
    /** Which users the prize is for. */
    private int userType;
    /** 1: VIP, 2: ad-free; 0: no active prize. */
    private int prizeType;
    /** How much: counted in unit. */
    private int amount;
    /** 1: days, 2: minutes, 3: hours. */
    private int unit;
    private int startDay;
    private int endDay;
    /** 2: a new-book dialog; otherwise the prize dialog. */
    private int rewardMode;
    private String title;
    private String subTitle;
    private String imageUrl;
    private String jumpText;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public int getUserType() {
        return userType;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public int getAmount() {
        return amount;
    }

    public int getUnit() {
        return unit;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getRewardMode() {
        return rewardMode;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpText() {
        return jumpText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
