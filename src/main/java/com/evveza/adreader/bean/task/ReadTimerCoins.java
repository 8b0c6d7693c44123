package com.evveza.adreader.bean.task;

/**
 * How many reading-time coin rewards a user has had on a day.
 */
public class ReadTimerCoins {
    private String userId;
    private String date;
    private int sentTimes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSentTimes() {
        return sentTimes;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }
}
