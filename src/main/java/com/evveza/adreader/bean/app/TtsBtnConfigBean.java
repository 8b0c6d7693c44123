package com.evveza.adreader.bean.app;

/**
 * Which listen buttons the reading screen shows: the listen button itself, the VIP offer and the
 * reward-video offer of the listen-permission dialog. All shown by default.
 */
public class TtsBtnConfigBean {
    private final boolean ttsBtn;
    private final boolean ttsVipBtn;
    private final boolean ttsRewardVideoBtn;

    public TtsBtnConfigBean() {
        this(true, true, true);
    }

    public TtsBtnConfigBean(boolean ttsBtn, boolean ttsVipBtn, boolean ttsRewardVideoBtn) {
        this.ttsBtn = ttsBtn;
        this.ttsVipBtn = ttsVipBtn;
        this.ttsRewardVideoBtn = ttsRewardVideoBtn;
    }

    public boolean ttsBtnOpen() {
        return ttsBtn;
    }

    public boolean ttsVipBtnOpen() {
        return ttsVipBtn;
    }

    public boolean ttsRewardVideoBtnOpen() {
        return ttsRewardVideoBtn;
    }
}
