package com.evveza.ad.bean.sign;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's sign-in state from the server: the award type, today's sign, video and withdrawal
 * flags (1 = done), the level reached (1-based) and the prize of each level. source is set by the
 * app: where the sign dialog was opened from.
 */
public class SignData {
    @SerializedName("awardType")
    private int awardType;
    @SerializedName("isTodaySign")
    private int isTodaySign;
    @SerializedName("isTodayWatchTV")
    private int isTodayWatchTV;
    @SerializedName("isTodayWithdraw")
    private int isTodayWithdraw;
    @SerializedName("levelId")
    private int levelId;
    @SerializedName("prizes")
    private List<Prize> prizes;

    public transient int source;

    public int getAwardType() {
        return awardType;
    }

    public int getIsTodaySign() {
        return isTodaySign;
    }

    public int getIsTodayWatchTV() {
        return isTodayWatchTV;
    }

    public int getIsTodayWithdraw() {
        return isTodayWithdraw;
    }

    public int getLevelId() {
        return levelId;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    /** One level's prize and how its sign is taken (2: the dialog is always shown). */
    public static class Prize {
        @SerializedName("signWay")
        private int signWay;

        public int getSignWay() {
            return signWay;
        }

        public void setSignWay(int signWay) {
            this.signWay = signWay;
        }
    }
}
