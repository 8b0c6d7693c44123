package com.evveza.adreader.bean.read;

/**
 * The new-book reading task: read a new book for duration minutes to get coins.
 */
public class ReadTaskNewBookBean {
    private int duration;
    private int coins;
    /** How often the task was done, and how often it may be. */
    private int times;
    private int maxTimes;

    public int getDuration() {
        return duration;
    }

    public int getCoins() {
        return coins;
    }

    public int getTimes() {
        return times;
    }

    public int getMaxTimes() {
        return maxTimes;
    }
}
