package reader.app.mode;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * The teen (adolescent) mode state, kept in DefaultKV: 0 off, 2 teen mode chosen but not
 * limiting (the reading screen only drops the cover), 3 teen mode on (downloads, options and
 * bookmarks hidden, reading time limited).
 */
public final class TeenModeManager {
    public static final TeenModeManager instance = new TeenModeManager();
    static final String KEY_MODE = "teen_mode_state";

    private TeenModeManager() {
    }

    public int getMode() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_MODE, 0);
    }

    public void setMode(int mode) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_MODE, mode);
    }
}
