package com.zenvorio.player.ylplayer;

/**
 * Player settings shared by every player. Scale flags: bit 1 fills the screen (may crop or
 * stretch); without it videos and covers keep their aspect.
 */
public final class YLPlayerConfig {
    public static final YLPlayerConfig INSTANCE = new YLPlayerConfig();

    private volatile int scaleFlags = 0;

    private YLPlayerConfig() {
    }

    public int getScaleFlags() {
        return scaleFlags;
    }

    public void setScaleFlags(int scaleFlags) {
        this.scaleFlags = scaleFlags;
    }
}
