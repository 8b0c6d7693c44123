package com.evveza.common.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Video player view for video ads: a centred VideoView that keeps its place when paused.
 */
public class YYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private int pausedPosition = -1;

    public YYVideoPlayer(Context context) {
        this(context, null);
    }

    public YYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void pause() {
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * Goes on from where pause() stopped; does nothing when it was not paused.
     */
    public void resume() {
        if (pausedPosition >= 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
            pausedPosition = -1;
        }
    }

    public void releasePlayer() {
        pausedPosition = -1;
        videoView.stopPlayback();
    }
}
