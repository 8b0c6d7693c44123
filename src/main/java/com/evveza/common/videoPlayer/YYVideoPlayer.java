package com.evveza.common.videoPlayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view an ad's video plays in, and its play state: playing, paused or released.
 */
public class YYVideoPlayer extends FrameLayout {
    public boolean playing;
    public boolean released;

    public YYVideoPlayer(Context context) {
        super(context);
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (!released) playing = true;
    }

    public void releasePlayer() {
        playing = false;
        released = true;
    }
}
