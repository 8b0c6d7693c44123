package core.app.ad.loader.reward.video;

import app.main.ad.load.reward.request.RewardAdRequest;

/**
 * The reward-video request under the name the main screen uses for it.
 */
public class RewardVideoLoader extends RewardAdRequest {

    public RewardVideoLoader(int adSite, int bookId, int chapterId, String trace) {
        super(adSite, bookId, chapterId, trace);
    }
}
