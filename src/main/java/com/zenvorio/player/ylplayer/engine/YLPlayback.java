/*
 * Declares the playback contract that a player and its engine both implement, so a player can pass
 * each call on to its engine. Position and duration are longs, volume an int bounded by
 * getMaxVolume.
 */
package com.zenvorio.player.ylplayer.engine;

import android.graphics.Bitmap;

import com.zenvorio.player.ylplayer.PlayerState;
import com.zenvorio.player.ylplayer.YLPlayerView;
import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;
import app.core.player.play.callback.PlayerCallback;

/**
 * The playback calls a player (IYLPlayer) and its engine (IYLPlayerEngine) share. The check* calls
 * act only when the given video is the current one and tell whether they did.
 */
public interface YLPlayback {
    boolean checkPause(String videoID);

    boolean checkPlay(String videoID);

    boolean checkStop(String videoID);

    boolean checkResume(String videoID);

    boolean toFull();

    boolean exitFull();

    Bitmap getBitmap();

    IYLPlayerUI getController();

    YLPlayerView getCurrentPlayerView();

    long getCurrentPosition();

    String getCurrentVideoID();

    int getCurrentVolume();

    long getDuration();

    int getMaxVolume();

    String getPage();

    PlayerCallback getPlayerCallBack();

    PlayerState getPlayerState();

    int getRadius();

    float getSpeed();

    boolean isComplete();

    boolean isCurrent(String videoID);

    boolean isFullScreen();

    boolean isLoop();

    /**
     * In YLCloudPlayerEngine, pause acts only while PLAYING and resume only while PAUSED, while
     * pauseForce and resumeForce skip that state check.
     */
    void pause();

    void pauseForce();

    void prePlay(PlayTask playTask);

    void release();

    void resume();

    void resumeForce();

    boolean retry();

    boolean seekTo(long position);

    void setMute(boolean isMute);

    void setPlayerCallBack(PlayerCallback playerCallback);

    void setSpeed(float speed);

    /**
     * Returns the volume actually stored; YLCloudPlayerEngine clamps it to 0..getMaxVolume.
     */
    int setVolume(int volume);

    void stop();
}
