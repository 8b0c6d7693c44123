package reader.core.config;

import com.evveza.adreader.activity.EvveZaApplication;

import app.ad.sn.SnAdController;
import app.config2.AppInfo;

/**
 * Starts the outside SDKs once the user has agreed to the privacy terms (never before).
 */
public final class SdkInitHelper {
    public static final SdkInitHelper instance = new SdkInitHelper();

    private boolean started;

    private SdkInitHelper() {
    }

    /**
     * Without the stored consent (user_agreement) nothing starts. Then, once per process: the SN ad
     * SDK with consent, and the app's consent services; the listener (may be null) hears when they
     * are ready.
     */
    public void init(EvveZaApplication.SdkInitListener listener) {
        EvveZaApplication app = EvveZaApplication.getInstance();
        if (app == null || !AppInfo.getBoolean("user_agreement", false)) {
            return;
        }
        synchronized (this) {
            if (!started) {
                started = true;
                SnAdController.init(app, true);
            }
        }
        app.init(listener);
    }
}
