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
}
