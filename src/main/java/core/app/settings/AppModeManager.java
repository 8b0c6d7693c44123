package core.app.settings;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import app.core.config.AppConfig;

/**
 * The app's mode (1 normal, 2 basic functions, 3 teen mode, 4 reading only; AppConfig keeps it)
 * and what it allows on the main screen.
 */
public class AppModeManager {
    public static final AppModeManager instance = new AppModeManager();

    public int getMode() {
        return AppConfig.INSTANCE.getMode();
    }

    /** The pull-activity award shows only in normal mode and once a day. */
    public boolean isPullActDisabled() {
        return getMode() != 1;
    }

    /** Records that the pull-activity award was shown today. */
    public void setPullActShown(boolean shown) {
        if (shown) {
            kv().putValue("key_last_date_show_pull_act", Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd"));
        }
    }

    /** Records when the add-widget request was made. */
    public void markWidgetRequested() {
        kv().putValue("key_widget_requested_time", System.currentTimeMillis());
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }
}
