/*
 * Holds a parsed reward response: a count, an optional nested WaBaoInfo with the reward details,
 * and a bind flag. Each field carries a SerializedName, so the JSON keys stay fixed even if a Java
 * field is renamed. Gson fills the fields by reflection, so missing keys leave numbers at 0,
 * booleans false and objects null.
 */
package com.evveza.adreader.ui.main.welfare.takeBox;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import shared.app.ad.data.entity.ResultEntity;

public class WaBaoEntity implements Serializable, ResultEntity {

    @SerializedName("times")
    public int times;
    /**
     * May be null when the response lacks it. TakeBoxView checks getInfo() for null before reading
     * the amount.
     */
    @SerializedName("info")
    public WaBaoInfo info;
    /**
     * Read directly as a public field; this class has no accessor for it.
     */
    @SerializedName("isBindWx")
    public boolean isBindWx;

    public WaBaoInfo getInfo() {
        return info;
    }

    public void setInfo(WaBaoInfo info) {
        this.info = info;
    }

    /**
     * Must be Serializable too, because the outer class is Serializable and a non-serializable
     * info field would make serializing it fail.
     */
    public static class WaBaoInfo implements Serializable {

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("style")
        public int style;
        @SerializedName("coins")
        public int coins;
        @SerializedName("rewardType")
        public int rewardType;
        /**
         * An integer that TakeBoxView passes through presenter.formatReward before putting it in
         * the title and the toast.
         */
        @SerializedName("rewardAmount")
        public int rewardAmount;
        @SerializedName("notifyType")
        public int notifyType;
        /**
         * Only a getter exists. Gson still sets the field from the isClick key because it writes
         * fields directly.
         */
        @SerializedName("isClick")
        public boolean isClick;
        @SerializedName("desc")
        public String desc;
        @SerializedName("levelId")
        public int levelId;
        @SerializedName("taskField")
        public String taskField;
        @SerializedName("taskFieldVideo")
        public String taskFieldVideo;
        @SerializedName("watchDesc")
        public String watchDesc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public int getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(int notifyType) {
            this.notifyType = notifyType;
        }

        public boolean isClick() {
            return isClick;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public String getTaskField() {
            return taskField;
        }

        public void setTaskField(String taskField) {
            this.taskField = taskField;
        }

        public String getTaskFieldVideo() {
            return taskFieldVideo;
        }

        public void setTaskFieldVideo(String taskFieldVideo) {
            this.taskFieldVideo = taskFieldVideo;
        }

        public String getWatchDesc() {
            return watchDesc;
        }

        public void setWatchDesc(String watchDesc) {
            this.watchDesc = watchDesc;
        }
    }
}
