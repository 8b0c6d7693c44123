package com.evveza.adreader.bean.app;

/**
 * The reader's display settings: night mode, the page skin and its background colour.
 */
public class ReadSettingInfo {
    private boolean night;
    private int skin;
    private int bgColor = 0xFFF5F0E6;
    /** Screen-off time: 1, 2, 3 = 5, 15, 30 minutes, 4 = always on; 0 follows the system. */
    private int closeScreenTime;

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

    public int getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }
}
