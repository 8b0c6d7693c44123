package reader.app.mode.service;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.bi.AppPrefs;

/**
 * Whether the user takes part in the insert-page read-time rule: the reading config turns it on
 * (stored flag), and only for a logged-in user who is not VIP (VIP users see no insert pages).
 */
public final class ScreenReadTimeConfig {
    static final String KEY_ENABLED = "screen_read_time_enabled";

    private ScreenReadTimeConfig() {
    }

    public static void setEnabled(boolean enabled) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_ENABLED, enabled);
    }

    public static boolean isEligible() {
        boolean enabled = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_ENABLED, false);
        String userId = AppPrefs.getUserId();
        return enabled && userId != null && !userId.isEmpty() && !AppPrefs.isVipActive();
    }
}
