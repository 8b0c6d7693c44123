package com.zenvorio.player.ylplayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a player engine renders its video into; the engine moves it into the container of the
 * video it plays.
 */
public class YLPlayerView extends FrameLayout {
    private String videoID;

    public YLPlayerView(Context context) {
        super(context);
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
