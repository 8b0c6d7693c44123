package app.core.player.play.callback;

import com.zenvorio.player.ylplayer.PlayerState;

/**
 * Hears a player: each state change of the video it plays.
 */
public interface PlayerCallback {

    void onStateChanged(String videoID, PlayerState state);
}
