package com.evveza.adreader.bean.read;

/**
 * The read config's book red packet: on or off, the reading time (seconds, in this book) that
 * opens it, the coins it holds and the chapters it shows at.
 */
public class BookRedPacketCfg {
    /** 1: on. */
    public int showSwitch;
    public int readSeconds;
    public int coins;
    public int id;
    /** The first chapter (number) that may show it, the chapters between two show loops, the shows of
     * one loop, and the claims a day (0: no limit, below 0: none). */
    public int startChapter;
    public int intervalChapter;
    public int maxShowCountPerLoop;
    public int finishCountPerDay;

    public boolean isOn() {
        return showSwitch == 1;
    }
}
