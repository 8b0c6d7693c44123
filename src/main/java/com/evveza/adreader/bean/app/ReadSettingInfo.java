package com.evveza.adreader.bean.app;

/**
 * The reader's display settings: night mode, the page skin and its background colour.
 */
public class ReadSettingInfo {
    private boolean night;
    private int skin;
    private int bgColor = 0xFFF5F0E6;

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
