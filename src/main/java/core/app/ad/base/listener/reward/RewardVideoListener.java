package core.app.ad.base.listener.reward;

import app.core.ad.api.listener.reward.RewardAdListener;

/**
 * The reward-video listener under the name the main screen uses for it.
 */
public interface RewardVideoListener extends RewardAdListener {
}
