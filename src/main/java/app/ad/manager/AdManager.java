package app.ad.manager;

import app.bi.AppPrefs;

/**
 * The app-wide ad switch: ads are off for a user whose VIP is active (AppPrefs decides from the
 * stored end time; nothing here grants it). refresh re-reads that after the account changed.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private volatile boolean adFree;
    private volatile boolean checked;

    public static AdManager getInstance() {
        return instance;
    }

    public void refresh() {
        adFree = AppPrefs.isVipActive();
        checked = true;
    }

    /** True when the user sees no ads. */
    public boolean isAdFree() {
        if (!checked) refresh();
        return adFree;
    }

    public boolean isAdEnabled() {
        return !isAdFree();
    }

    private volatile int[] screenSites = new int[0];

    /** A screen with ads starts: the ad positions it shows (e.g. 15, 95 on the main screen); the ad-free state is read again. */
    public void init(android.app.Activity activity, int... sites) {
        screenSites = sites == null ? new int[0] : sites.clone();
        refresh();
    }

    /** The ad positions of the screen last set up. */
    public int[] getScreenSites() {
        return screenSites.clone();
    }

    /** A screen with ads is back in front: a VIP bought meanwhile turns ads off. */
    public void onResume(android.app.Activity activity) {
        refresh();
    }

    private volatile int hotStartSplashTime;
    private volatile boolean hotStartSplashOn;

    /** The splash shown when the app returns to the front: its seconds, and whether it is asked for (1). */
    public void setHotStartConfig(int splashSeconds, int reqSwitch) {
        hotStartSplashTime = splashSeconds;
        hotStartSplashOn = reqSwitch == 1;
    }
}
