package app.core.config.remote;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** How often the welfare sign dialog was shown on the reading screen (counted per day). */
public final class SignDialogCounter {
    static final String KEY_PREFIX = "sign_dialog_count_";

    private SignDialogCounter() {
    }

    private static String todayKey() {
        return KEY_PREFIX + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    public static int getShowCount() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(todayKey(), 0);
    }

    public static void addShowCount() {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(todayKey(), getShowCount() + 1);
    }
}
