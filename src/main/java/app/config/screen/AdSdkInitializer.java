package app.config.screen;

import android.content.Context;

import app.ad.manager.AdManager;
import sh.ad.config.AdSdk;

/**
 * The ad code's part of the app start (the splash screen calls initStats), and the ad-free check
 * the reader's ad-touch log asks.
 */
public final class AdSdkInitializer {
    private AdSdkInitializer() {
    }

    /** Gives the ad code the application context and fixes this run's first-launch flag. */
    public static void initStats() {
        Context context = AdSdk.getAppContext();
        if (context == null) return;
        AdSdk.init(context);
        AdSdk.isFirstLaunch();
    }

    /** True when the user sees no ads (app.ad.manager.AdManager). */
    public static boolean isAdFreeMode() {
        return AdManager.getInstance().isAdFree();
    }
}
