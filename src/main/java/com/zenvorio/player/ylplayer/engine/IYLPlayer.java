package com.zenvorio.player.ylplayer.engine;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.zenvorio.player.ylplayer.PlayerState;
import com.zenvorio.player.ylplayer.YLPlayerView;
import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;
import app.core.player.play.callback.PlayerCallback;

/**
 * A player as screens use it. The check* calls act only when the given video is the current one
 * and tell whether they did.
 */
public interface IYLPlayer {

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

    ViewGroup getAnchorView();

    ViewGroup getContainer();

    String getPage();

    PlayerCallback getPlayerCallBack();

    PlayerState getPlayerState();

    int getRadius();

    float getSpeed();

    boolean getMute();

    boolean isComplete();

    boolean isCurrent(String videoID);

    boolean isFullScreen();

    boolean isLoop();

    void pause();

    void pauseForce();

    IYLPlayer play(PlayTask playTask, ViewGroup viewGroup);

    void prePlay(PlayTask playTask);

    void release();

    void resume();

    void resumeForce();

    boolean retry();

    boolean seekTo(long position);

    void setMute(boolean isMute);

    IYLPlayer setPage(String page);

    void setPlayerCallBack(PlayerCallback playerCallback);

    IYLPlayer setRadius(int radius);

    void setSpeed(float speed);

    int setVolume(int volume);

    void stop();

    IYLPlayer videoLoop(boolean videoLoop);

    void changeAnchorView(ViewGroup viewGroup, int anchorViewId);

    void changeContainer(ViewGroup viewGroup);

    IYLPlayer withController(IYLPlayerUI controller);
}
