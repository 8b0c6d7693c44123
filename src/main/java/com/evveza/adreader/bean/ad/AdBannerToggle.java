package com.evveza.adreader.bean.ad;

/**
 * Whether the shelf's banner row is switched on (server's shelf banner toggle).
 */
public class AdBannerToggle {
    /** 1: the banner row shows. */
    public int status;
}
