package com.evveza.adreader.bean.read;

/**
 * The read config's book red packet: on or off, the reading time (seconds, in this book) that
 * opens it and the coins it holds.
 */
public class BookRedPacketCfg {
    /** 1: on. */
    public int showSwitch;
    public int readSeconds;
    public int coins;

    public boolean isOn() {
        return showSwitch == 1;
    }
}
