package com.evveza.adreader.bean.read;

/** The read config's withdraw entry at a chapter's end: on or off, its text and the page it opens. */
public class WithdrawCfg {
    /** 1: shown. */
    public int showSwitch;
    public String text = "";
    public String jumpUrl = "";

    public boolean isShow() {
        return showSwitch == 1 && jumpUrl != null && !jumpUrl.isEmpty();
    }
}
