package core.app.ad.loader.preload;

import android.app.Activity;

import com.evveza.adreader.activity.EvveZaApplication;

import app.ad.manager.AdManager;
import core.app.ad.loader.reward.video.RewardVideoLoader;

/**
 * Loads the treasure box's reward video (slot 45) ahead on the screen in front, so it shows at
 * once when asked; nothing for an ad-free user.
 */
public class AdPreloader {
    static final int CHEST_SLOT = 45;
    private static final AdPreloader instance = new AdPreloader();
    private RewardVideoLoader loader;

    public static AdPreloader getInstance() {
        return instance;
    }

    public synchronized void preload() {
        if (AdManager.getInstance().isAdFree()) return;
        Activity activity = EvveZaApplication.getInstance() == null ? null : EvveZaApplication.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) return;
        if (loader == null) loader = new RewardVideoLoader(CHEST_SLOT, 0, 0, "preload");
        loader.load(activity);
    }

    /** The preloaded video is ready. */
    public synchronized boolean isReady() {
        return loader != null && loader.isReady();
    }
}
