package com.evveza.adreader.bean.read;

/**
 * The reading page's floating ad-coin config (UserReadCfg.adFloatCoinCfg): on or off, the reward
 * video slot it plays, the coins it promises and after how many page turns it shows again.
 */
public class AdFloatCoinCfg {
    /** 1: the floating coin is on. */
    public int status;
    public int adSite;
    public int coins;
    /** Page turns between two showings; 0 shows it on every turn. */
    public int pageInterval;
}
