/*
 * Simulates playback with a clock: the position is basePosition plus the uptime since startedAt,
 * scaled by speed. Every state change goes through setState, which tells the controller and then
 * the player callback. Loading a task registers this engine with YLPlayerFactory under the video's
 * id and drops its previous id, so the factory can hand a running engine to another player of the
 * same video. Reading the position or state while playing can itself end the video or wrap a loop.
 */
package com.zenvorio.player.ylplayer.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenvorio.player.ylplayer.PlayerState;
import com.zenvorio.player.ylplayer.YLPlayerView;
import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;
import app.core.player.play.callback.PlayerCallback;

/**
 * A plain engine: it keeps one video's state and clock (the position runs at the set speed while
 * playing, up to the task's duration) and renders into its YLPlayerView, which it moves into the
 * container it is given. It holds no decoder; a video with a duration of 0 never completes.
 */
public class YLCloudPlayerEngine implements IYLPlayerEngine {
    /**
     * Volume runs from 0 to 15; the starting volume 15 / 2 is 7 by integer division.
     */
    private static final int MAX_VOLUME = 15;

    private final YLPlayerView playerView;
    private PlayTask task;
    private PlayerState state = PlayerState.IDLE;
    /**
     * The position in ms when startedAt was last taken; elapsed time adds to it only while
     * PLAYING.
     */
    private long basePosition;
    /**
     * Uptime ms, reset whenever the clock restarts: on load, a fresh play, resume, seek, a speed
     * change and a loop wrap.
     */
    private long startedAt;
    private float speed = 1f;
    private int volume = MAX_VOLUME / 2;
    private boolean mute;
    private boolean loop;
    private boolean fullScreen;
    private int radius;
    private String page = "";
    private IYLPlayerUI controller;
    private PlayerCallback playerCallback;

    public YLCloudPlayerEngine(YLPlayerView playerView) {
        this.playerView = playerView;
    }

    private void setState(PlayerState newState) {
        // Repeated states are dropped, so a second pause sends no second notice.
        if (state == newState) {
            return;
        }
        state = newState;
        if (controller != null) {
            controller.onStateChanged(newState);
        }
        if (playerCallback != null) {
            // After release the task is already null, so the IDLE notice carries a null video id.
            playerCallback.onStateChanged(getCurrentVideoID(), newState);
        }
    }

    private void load(PlayTask playTask) {
        // The factory removes the old id only while it still maps to this engine.
        if (task != null && task != playTask) {
            YLPlayerFactory.unregister(task.getVideoID(), this);
        }
        task = playTask;
        basePosition = 0;
        startedAt = SystemClock.uptimeMillis();
        playerView.setVideoID(playTask.getVideoID());
        YLPlayerFactory.register(playTask.getVideoID(), this);
    }

    @Override
    public void play(PlayTask playTask, ViewGroup container) {
        // Only a different video id reloads; the same video keeps its position and state.
        if (task == null || !TextUtils.equals(task.getVideoID(), playTask.getVideoID())) {
            load(playTask);
        }
        // A null container, as from checkPlay, leaves the view where it is; Android's addView
        // throws for a view that still has a parent, hence the removal first.
        if (container != null && playerView.getParent() != container) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (state == PlayerState.PAUSED) {
            resumeForce();
            return;
        }
        // From IDLE, PREPARED, COMPLETE or STOPPED playback starts over at 0; while PLAYING
        // nothing changes.
        if (state != PlayerState.PLAYING) {
            basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            setState(PlayerState.PLAYING);
        }
    }

    @Override
    public void prePlay(PlayTask playTask) {
        // Preparing never interrupts a playing or paused video; otherwise the task is loaded
        // again, even the same one, at position 0.
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
            return;
        }
        load(playTask);
        setState(PlayerState.PREPARED);
    }

    @Override
    public long getCurrentPosition() {
        if (state != PlayerState.PLAYING) {
            // Outside PLAYING the clock is frozen; COMPLETE reports the full duration whatever
            // basePosition holds.
            return state == PlayerState.COMPLETE ? getDuration() : basePosition;
        }
        // Example: basePosition 1000, speed 2 and 3000 ms elapsed give 7000.
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        long duration = getDuration();
        // For a 5000 ms video that 7000 wraps to 2000 when looping; otherwise the state becomes
        // COMPLETE and 5000 is returned. A duration of 0 skips this check.
        if (duration > 0 && position >= duration) {
            if (loop) {
                basePosition = position % duration;
                startedAt = SystemClock.uptimeMillis();
                return basePosition;
            }
            setState(PlayerState.COMPLETE);
            return duration;
        }
        return position;
    }

    @Override
    public void pause() {
        // getPlayerState refreshes the clock first, so a video already past its end completes
        // instead of pausing.
        if (getPlayerState() == PlayerState.PLAYING) {
            pauseForce();
        }
    }

    @Override
    public void pauseForce() {
        if (task == null) {
            return;
        }
        // The position must be read before the state changes, since once PAUSED no elapsed time is
        // added.
        basePosition = getCurrentPosition();
        setState(PlayerState.PAUSED);
    }

    @Override
    public void resume() {
        if (state == PlayerState.PAUSED) {
            resumeForce();
        }
    }

    @Override
    public void resumeForce() {
        if (task == null) {
            return;
        }
        // Restarting startedAt keeps the paused time out of the position; basePosition still holds
        // where the pause left it.
        startedAt = SystemClock.uptimeMillis();
        setState(PlayerState.PLAYING);
    }

    @Override
    public void stop() {
        if (task == null) {
            return;
        }
        basePosition = 0;
        setState(PlayerState.STOPPED);
    }

    @Override
    public void release() {
        // Stopping first means listeners see STOPPED before IDLE.
        stop();
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // Unregister before the task is cleared, since its video id is the key.
        if (task != null) {
            YLPlayerFactory.unregister(task.getVideoID(), this);
        }
        task = null;
        setState(PlayerState.IDLE);
    }

    @Override
    public boolean retry() {
        if (task == null) {
            return false;
        }
        basePosition = 0;
        startedAt = SystemClock.uptimeMillis();
        // Writing the field directly makes the PLAYING notice fire even when the video was already
        // playing.
        state = PlayerState.STOPPED;
        setState(PlayerState.PLAYING);
        return true;
    }

    @Override
    public boolean seekTo(long position) {
        if (task == null || position < 0) {
            return false;
        }
        long duration = getDuration();
        // Positions past the end clamp to the duration, so 8000 becomes 5000 for a 5000 ms video;
        // with duration 0 any non-negative value is kept.
        basePosition = duration > 0 ? Math.min(position, duration) : position;
        startedAt = SystemClock.uptimeMillis();
        // COMPLETE would keep reporting the full duration, so a seek leaves it for PAUSED and the
        // new position takes effect on resume.
        if (state == PlayerState.COMPLETE) {
            setState(PlayerState.PAUSED);
        }
        return true;
    }

    @Override
    public boolean checkPause(String videoID) {
        if (!isCurrent(videoID)) {
            return false;
        }
        pause();
        return true;
    }

    @Override
    public boolean checkPlay(String videoID) {
        if (!isCurrent(videoID)) {
            return false;
        }
        play(task, null);
        return true;
    }

    @Override
    public boolean checkStop(String videoID) {
        if (!isCurrent(videoID)) {
            return false;
        }
        stop();
        return true;
    }

    @Override
    public boolean checkResume(String videoID) {
        if (!isCurrent(videoID)) {
            return false;
        }
        resume();
        return true;
    }

    @Override
    public boolean toFull() {
        // Both return true only when the flag actually changes.
        boolean changed = !fullScreen;
        fullScreen = true;
        return changed;
    }

    @Override
    public boolean exitFull() {
        boolean changed = fullScreen;
        fullScreen = false;
        return changed;
    }

    /**
     * The player view as drawn now, or null before it has a size.
     */
    @Override
    public Bitmap getBitmap() {
        if (playerView.getWidth() <= 0 || playerView.getHeight() <= 0) {
            return null;
        }
        // Each call allocates a new bitmap of the view's size and draws the view tree into it.
        Bitmap bitmap = Bitmap.createBitmap(playerView.getWidth(), playerView.getHeight(), Bitmap.Config.ARGB_8888);
        playerView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public IYLPlayerUI getController() {
        return controller;
    }

    @Override
    public YLPlayerView getCurrentPlayerView() {
        return playerView;
    }

    @Override
    public String getCurrentVideoID() {
        return task != null ? task.getVideoID() : null;
    }

    @Override
    public int getCurrentVolume() {
        // Mute reports 0 but keeps the stored volume, so unmuting restores it.
        return mute ? 0 : volume;
    }

    @Override
    public long getDuration() {
        return task != null ? task.getDuration() : 0;
    }

    @Override
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    @Override
    public String getPage() {
        return page;
    }

    @Override
    public PlayerCallback getPlayerCallBack() {
        return playerCallback;
    }

    @Override
    public PlayerState getPlayerState() {
        if (state == PlayerState.PLAYING) {
            // Called for its side effect: while playing, it may switch to COMPLETE or wrap a loop
            // before the state is read.
            getCurrentPosition();
        }
        return state;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean isComplete() {
        return getPlayerState() == PlayerState.COMPLETE;
    }

    @Override
    public boolean isCurrent(String videoID) {
        return task != null && TextUtils.equals(task.getVideoID(), videoID);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void setMute(boolean isMute) {
        mute = isMute;
    }

    @Override
    public void setPlayerCallBack(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The position reached so far is kept; the clock runs at the new speed from now on.
     */
    @Override
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == PlayerState.PLAYING) {
            // Example: after 4000 ms at speed 1, a switch to 2 fixes basePosition at 4000, and
            // time after that counts double.
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    @Override
    public int setVolume(int volume) {
        // Clamped to 0..15, so 20 stores 15 and -3 stores 0; the stored value is returned.
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        return this.volume;
    }

    @Override
    public void applyPage(String page) {
        this.page = page;
    }

    @Override
    public void applyVideoLoop(boolean videoLoop) {
        this.loop = videoLoop;
    }

    @Override
    public void applyController(IYLPlayerUI controller) {
        this.controller = controller;
    }
}
