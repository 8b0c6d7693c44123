package com.zenvorio.player.ylplayer.ui;

import com.zenvorio.player.ylplayer.PlayerState;

/**
 * A player's controls: told of each state change of the video it controls.
 */
public interface IYLPlayerUI {

    void onStateChanged(PlayerState state);
}
