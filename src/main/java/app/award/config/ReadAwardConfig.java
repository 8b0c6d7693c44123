package app.award.config;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** Whether the reading award (countdown layer) is on; the reading config switches it. */
public final class ReadAwardConfig {
    static final String KEY_ENABLED = "read_award_enabled";

    private ReadAwardConfig() {
    }

    public static boolean isEnabled() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_ENABLED, enabled);
    }
}
