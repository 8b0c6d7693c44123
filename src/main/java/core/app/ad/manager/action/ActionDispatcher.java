package core.app.ad.manager.action;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.ad.manager.AdManager;
import app.main.ad.load.reward.request.RewardAdRequest;

/**
 * The web page screen's ad sites (24 book end, 25 recommended book, 18 one-word memory, 30, 49
 * reward video up): on opening, the screen dispatches each site so its reward video is loaded
 * before the page's script asks for it; the page's bridge then takes the loaded request
 * ({@link #take}) and shows it. Nothing is loaded for a user without ads.
 * (A second type under this name: the ad-site switches and read reports of
 * app.core.ad.biz.config.ActionDispatcher are another thing.)
 */
public final class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    private final Map<Integer, RewardAdRequest> loaded = new HashMap<>();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /** Loads the reward video of adSite for the page on activity (once while it waits). */
    public synchronized void dispatch(Activity activity, int adSite) {
        if (activity == null || AdManager.getInstance().isAdFree()) {
            return;
        }
        RewardAdRequest request = loaded.get(adSite);
        if (request == null) {
            request = new RewardAdRequest(adSite, 0, 0, "");
            loaded.put(adSite, request);
        }
        request.load(activity);
    }

    /** The request dispatched for adSite, handed over once (null: none was dispatched). */
    public synchronized RewardAdRequest take(int adSite) {
        return loaded.remove(adSite);
    }
}
