package app.core.reward.listener;

import app.core.events.level.LevelEvent;

/** Hears a floating-reward result: the read-time level it moved the reader to. */
public interface FloatRewardListener {
    void onReward(LevelEvent result);
}
