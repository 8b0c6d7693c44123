package core.app.settings.store;

import app.core.main.ui.read.page.ad.ReadAdManager;

/** Reading time for the exit recommendation's time ranges. */
public final class ReadTimeHelper {
    private ReadTimeHelper() {
    }

    /** Seconds read in the reader since the app started (the current user's; the timer counts while reading). */
    public static int getTodayReadSeconds(String userId) {
        return ReadAdManager.getInstance().getReadSeconds();
    }
}
