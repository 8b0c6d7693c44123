/*
 * Wraps a player engine in a FrameLayout and exposes it as an IYLPlayer, forwarding most calls to
 * the engine once one exists. The first play or prePlay creates the engine, chosen by the task's
 * video ID, and release discards it. Radius, loop flag, controller, callback and page are kept in
 * fields as well as forwarded, so initEngine can replay them onto each new engine. Queries made
 * while there is no engine return null, false or 0.
 */
package com.zenvorio.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvorio.player.ylplayer.PlayerState;
import com.zenvorio.player.ylplayer.YLPlayerView;
import com.zenvorio.player.ylplayer.engine.IYLPlayer;
import com.zenvorio.player.ylplayer.engine.IYLPlayerEngine;
import com.zenvorio.player.ylplayer.engine.YLCloudPlayerEngine;
import com.zenvorio.player.ylplayer.engine.YLPlayerFactory;
import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;
import app.core.player.play.callback.PlayerCallback;

public class PlayerEngineView extends FrameLayout implements IYLPlayer {
    /**
     * Null until the first play or prePlay and again after release; each forwarding method checks
     * it first.
     */
    private IYLPlayerEngine engine;
    /**
     * Starts as an empty string rather than null, so initEngine passes a non-null page to a new
     * engine when setPage was never called.
     */
    private String page = "";
    private int radius;
    private boolean videoLoop;
    private IYLPlayerUI controller;
    private PlayerCallback playerCallBack;

    public PlayerEngineView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerEngineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @Override
    public boolean checkPause(String videoID) {
        return engine != null && engine.checkPause(videoID);
    }

    @Override
    public boolean checkPlay(String videoID) {
        return engine != null && engine.checkPlay(videoID);
    }

    @Override
    public boolean checkStop(String videoID) {
        return engine != null && engine.checkStop(videoID);
    }

    @Override
    public boolean checkResume(String videoID) {
        return engine != null && engine.checkResume(videoID);
    }

    @Override
    public boolean exitFull() {
        return engine != null && engine.exitFull();
    }

    @Override
    public Bitmap getBitmap() {
        return engine != null ? engine.getBitmap() : null;
    }

    @Override
    public IYLPlayerUI getController() {
        return engine != null ? engine.getController() : null;
    }

    @Override
    public YLPlayerView getCurrentPlayerView() {
        return engine != null ? engine.getCurrentPlayerView() : null;
    }

    @Override
    public long getCurrentPosition() {
        return engine != null ? engine.getCurrentPosition() : 0;
    }

    @Override
    public String getCurrentVideoID() {
        return engine != null ? engine.getCurrentVideoID() : null;
    }

    @Override
    public int getCurrentVolume() {
        return engine != null ? engine.getCurrentVolume() : 0;
    }

    @Override
    public long getDuration() {
        return engine != null ? engine.getDuration() : 0;
    }

    @Override
    public int getMaxVolume() {
        return engine != null ? engine.getMaxVolume() : 0;
    }

    @Override
    public ViewGroup getAnchorView() {
        // getAnchorView and getContainer both return this view, which play(PlayTask) also passes
        // to the engine as the target container.
        return this;
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public String getPage() {
        // Read from the engine rather than the page field, so it returns null before an engine
        // exists even after setPage has been called.
        return engine != null ? engine.getPage() : null;
    }

    @Override
    public PlayerCallback getPlayerCallBack() {
        return engine != null ? engine.getPlayerCallBack() : null;
    }

    @Override
    public PlayerState getPlayerState() {
        return engine != null ? engine.getPlayerState() : null;
    }

    @Override
    public int getRadius() {
        return engine != null ? engine.getRadius() : 0;
    }

    @Override
    public float getSpeed() {
        return engine != null ? engine.getSpeed() : 0.0f;
    }

    @Override
    public boolean getMute() {
        // Returns false whatever setMute was given; the mute state is not read back from the
        // engine.
        return false;
    }

    @Override
    public boolean isComplete() {
        return engine != null && engine.isComplete();
    }

    @Override
    public boolean isCurrent(String videoID) {
        return engine != null ? engine.isCurrent(videoID) : false;
    }

    @Override
    public boolean isFullScreen() {
        return engine != null && engine.isFullScreen();
    }

    @Override
    public boolean isLoop() {
        return engine != null && engine.isLoop();
    }

    @Override
    public void pause() {
        if (engine != null) {
            engine.pause();
        }
    }

    @Override
    public void pauseForce() {
        if (engine != null) {
            engine.pauseForce();
        }
    }

    /**
     * With no container argument, the engine plays into this view. An engine is looked up or
     * created from the task's video ID only when none exists yet, so later tasks reuse the current
     * engine whatever their ID. playTask must be non-null.
     */
    public IYLPlayer play(PlayTask playTask) {
        if (engine == null) {
            initEngine(playTask.getVideoID());
        }
        engine.play(playTask, this);
        return this;
    }

    @Override
    public IYLPlayer play(PlayTask playTask, ViewGroup viewGroup) {
        if (engine == null) {
            initEngine(playTask.getVideoID());
        }
        engine.play(playTask, viewGroup);
        return this;
    }

    @Override
    public void prePlay(PlayTask playTask) {
        if (engine == null) {
            initEngine(playTask.getVideoID());
        }
        if (engine != null) {
            engine.prePlay(playTask);
        }
    }

    @Override
    public void release() {
        // The engine is dropped after release, so the next play builds a new one and initEngine
        // applies the stored settings to it.
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    @Override
    public void resume() {
        if (engine != null) {
            engine.resume();
        }
    }

    @Override
    public void resumeForce() {
        if (engine != null) {
            engine.resumeForce();
        }
    }

    @Override
    public boolean retry() {
        return engine != null && engine.retry();
    }

    @Override
    public boolean seekTo(long position) {
        return engine != null && engine.seekTo(position);
    }

    @Override
    public void setMute(boolean isMute) {
        if (engine != null) {
            engine.setMute(isMute);
        }
    }

    /**
     * Stores the page even when there is no engine so that initEngine can apply it later; the
     * radius, loop, controller and callback setters follow the same pattern.
     */
    @Override
    public IYLPlayer setPage(String page) {
        if (engine != null) {
            engine.applyPage(page);
        }
        this.page = page;
        return this;
    }

    @Override
    public void setPlayerCallBack(PlayerCallback playerCallback) {
        if (engine != null) {
            engine.setPlayerCallBack(playerCallback);
        }
        this.playerCallBack = playerCallback;
    }

    @Override
    public IYLPlayer setRadius(int radius) {
        if (engine != null) {
            engine.setRadius(radius);
        }
        this.radius = radius;
        return this;
    }

    @Override
    public void setSpeed(float speed) {
        // Speed and mute are only forwarded, not stored, so values set before an engine exists are
        // not replayed onto it.
        if (engine != null) {
            engine.setSpeed(speed);
        }
    }

    @Override
    public int setVolume(int volume) {
        return engine != null ? engine.setVolume(volume) : 0;
    }

    @Override
    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public boolean toFull() {
        return engine != null && engine.toFull();
    }

    @Override
    public IYLPlayer videoLoop(boolean videoLoop) {
        if (engine != null) {
            engine.applyVideoLoop(videoLoop);
        }
        this.videoLoop = videoLoop;
        return this;
    }

    @Override
    public void changeAnchorView(ViewGroup viewGroup, int anchorViewId) {

    }

    @Override
    public void changeContainer(ViewGroup viewGroup) {

    }

    @Override
    public IYLPlayer withController(IYLPlayerUI controller) {
        if (engine != null) {
            engine.applyController(controller);
        }
        this.controller = controller;
        return this;
    }

    /**
     * The early return keeps one engine per view. YLPlayerFactory is first asked for an engine by
     * video ID; if it returns null, a new engine is created for this view and wrapped in
     * YLCloudPlayerEngine. Because engine is assigned before the setters run, each setter now
     * forwards its stored value to the engine and stores the same value again.
     */
    private void initEngine(String id) {
        if (engine != null) {
            return;
        }
        engine = YLPlayerFactory.findEngineByID(id);
        if (engine == null) {
            engine = new YLCloudPlayerEngine(YLPlayerFactory.createEngine(this));
        }
        setRadius(radius);
        videoLoop(videoLoop);
        withController(controller);
        setPlayerCallBack(playerCallBack);
        setPage(page);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Reads player_radius and video_loop from XML, with defaults of 0 and false, and recycle
        // returns the TypedArray afterwards. This runs in the constructor before any engine
        // exists, so these become the values initEngine later replays.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.YLPlayer, 0, 0);
        radius = attributes.getInt(R.styleable.YLPlayer_player_radius, 0);
        videoLoop = attributes.getBoolean(R.styleable.YLPlayer_video_loop, false);
        attributes.recycle();
    }
}
