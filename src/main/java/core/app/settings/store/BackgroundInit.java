package core.app.settings.store;

import com.evveza.adreader.activity.EvveZaApplication;

import core.app.reader.util.DataCleaner;

/** Background work after the main screen started: the web cache from earlier runs is cleared once a week. */
public final class BackgroundInit {
    static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private BackgroundInit() {
    }

    public static void init() {
        if (EvveZaApplication.getContext() == null) return;
        com.evveza.common.database.DefaultKV kv = com.evveza.common.database.DefaultKV.getInstance(EvveZaApplication.getContext());
        long last = kv.getValue("key_background_clean_time", 0L);
        long now = System.currentTimeMillis();
        if (now - last >= WEEK) {
            kv.putValue("key_background_clean_time", now);
            DataCleaner.deleteContents(new java.io.File(EvveZaApplication.getContext().getCacheDir(), "WebView"));
        }
    }
}
