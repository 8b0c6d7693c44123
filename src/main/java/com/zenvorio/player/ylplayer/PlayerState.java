package com.zenvorio.player.ylplayer;

/**
 * Where a player engine stands with its current video.
 */
public enum PlayerState {
    IDLE,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETE,
    STOPPED
}
