package app.core.config.remote;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** The auto-page speed the server configured (seconds per page); 0 keeps the view's default. */
public class AutoPageConfig {
    static final String KEY_DURATION = "auto_page_duration";

    public int getDuration() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_DURATION, 0);
    }

    public void setDuration(int seconds) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_DURATION, seconds);
    }
}
