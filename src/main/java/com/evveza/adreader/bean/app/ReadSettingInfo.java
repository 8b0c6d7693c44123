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

    // The reading menu's settings (font size 12..40, line space, flip mode 1..4, screen-off
    // choice 0..4, eye shield, brightness, the skin's text and bar colours) and the settings'
    // version (below 35: stored in the old font-size scale).
    private int fontSize = 20;
    private int newFontSize;
    private float lineSpace = 1.2f;
    private int flipPageMode = 1;
    private int closeScreenTime;
    private boolean openEye;
    private boolean systemBrightness = true;
    private int brightness = 128;
    private int textColor;
    private int barBgColor;
    private int version = 35;

    /** Stores these settings as the reader's display settings. */
    public void save() {
        app.bi.AppPrefs.saveReadSettingInfo(this);
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getNewFontSize() {
        return newFontSize;
    }

    public void setNewFontSize(int newFontSize) {
        this.newFontSize = newFontSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getFlipPageMode() {
        return flipPageMode;
    }

    public void setFlipPageMode(int flipPageMode) {
        this.flipPageMode = flipPageMode;
    }

    /** 0 the system's screen-off time, 1 five minutes, 2 fifteen, 3 thirty, 4 always on. */
    public int getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public boolean isOpenEye() {
        return openEye;
    }

    public void setOpenEye(boolean openEye) {
        this.openEye = openEye;
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    /** The window brightness 0..255 used while system brightness is off. */
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public void setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
