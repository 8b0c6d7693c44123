package app.main.notify.reward;

import com.evveza.common.eventbus.BusBooleanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens that a reward (coins, an unlocked chapter, an opened chest) has been paid, so
 * that they refresh the balances they show: posts BusBooleanEvent 1104 (coins changed).
 */
public final class RewardNotifier {

    /** Event code of a paid reward. */
    public static final int CODE_REWARD = 1104;

    private RewardNotifier() {
    }

    public static void notifyReward() {
        EventBus.getDefault().post(new BusBooleanEvent(CODE_REWARD, true));
    }
}
