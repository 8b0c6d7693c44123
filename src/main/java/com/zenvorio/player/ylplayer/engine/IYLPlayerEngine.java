package com.zenvorio.player.ylplayer.engine;

import android.view.ViewGroup;

import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;

/** What plays behind an IYLPlayer: one video at a time, rendered into its YLPlayerView. */
public interface IYLPlayerEngine extends YLPlayback {
    void play(PlayTask playTask, ViewGroup container);

    void setRadius(int radius);

    void applyPage(String page);

    void applyVideoLoop(boolean videoLoop);

    void applyController(IYLPlayerUI controller);
}
