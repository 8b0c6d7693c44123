/*
 * Adds to the shared playback calls what a screen needs to place a player: the views it plays in,
 * a play call given a target ViewGroup, and per-player settings.
 */
package com.zenvorio.player.ylplayer.engine;

import android.view.ViewGroup;

import com.zenvorio.player.ylplayer.ui.IYLPlayerUI;

import app.core.player.play.PlayTask;

/** A player as screens use it. */
public interface IYLPlayer extends YLPlayback {
    ViewGroup getAnchorView();

    ViewGroup getContainer();

    boolean getMute();

    IYLPlayer play(PlayTask playTask, ViewGroup viewGroup);

    IYLPlayer setPage(String page);

    IYLPlayer setRadius(int radius);

    IYLPlayer videoLoop(boolean videoLoop);

    void changeAnchorView(ViewGroup viewGroup, int anchorViewId);

    void changeContainer(ViewGroup viewGroup);

    IYLPlayer withController(IYLPlayerUI controller);
}
