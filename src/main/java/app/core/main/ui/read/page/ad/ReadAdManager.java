package app.core.main.ui.read.page.ad;

import android.app.Activity;

import com.evveza.adreader.activity.EvveZaApplication;

import app.ad.manager.AdManager;
import core.app.ad.loader.reward.video.RewardVideoLoader;

/**
 * Counts the seconds read in this process, which the reading-time rewards and ad spacing go by.
 */
public class ReadAdManager {
    private static final ReadAdManager instance = new ReadAdManager();

    private int readSeconds;
    private RewardVideoLoader taskVideo;

    public static ReadAdManager getInstance() {
        return instance;
    }

    public synchronized void addReadSeconds(int seconds) {
        if (seconds > 0) readSeconds += seconds;
    }

    public synchronized int getReadSeconds() {
        return readSeconds;
    }

    /** Starts the count again, e.g. when another account signs in. */
    public synchronized void refresh() {
        readSeconds = 0;
    }

    /**
     * Loads the reading-task reward video (slot 24) ahead on the screen in front, so a claim that
     * offers it shows at once; nothing for an ad-free user.
     */
    public synchronized void prepare() {
        if (AdManager.getInstance().isAdFree()) return;
        Activity activity = EvveZaApplication.getInstance() == null ? null : EvveZaApplication.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) return;
        if (taskVideo == null) taskVideo = new RewardVideoLoader(24, 0, 0, "readTask");
        taskVideo.load(activity);
    }
}
