package app.core.listen.tts;

import org.greenrobot.eventbus.EventBus;

import app.core.base.event.reward.RewardEvent;

/** Tells the listen player that a listen-time reward video paid out (a RewardEvent "ttsReward"). */
public final class TtsRewardNotifier {
    public static final String ACTION = "ttsReward";

    private TtsRewardNotifier() {
    }

    public static void notifyReward() {
        EventBus.getDefault().post(new RewardEvent(ACTION, 0));
    }
}
