package app.core.ad.touch;

/**
 * Whether touches on the in-page (interstitial) ad area are still logged; switched off once a
 * touch there was logged, so each ad page logs one touch.
 */
public final class AdTouchTracker {
    private static volatile boolean enabled = true;

    private AdTouchTracker() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
