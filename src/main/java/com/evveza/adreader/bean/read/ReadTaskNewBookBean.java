package com.evveza.adreader.bean.read;

/**
 * The new-book reading task: read a new book for duration minutes to get coins.
 */
public class ReadTaskNewBookBean {
    private int duration;
    private int coins;

    public int getDuration() {
        return duration;
    }

    public int getCoins() {
        return coins;
    }
}
