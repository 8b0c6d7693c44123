package reader.app.main.ui.scheme;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The screen that opens app links while it is in front (the reading screen attaches itself); held weakly. */
public final class SchemeDispatcher {
    private static final SchemeDispatcher INSTANCE = new SchemeDispatcher();
    private WeakReference<Activity> host;

    private SchemeDispatcher() {
    }

    public static SchemeDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /** The attached screen, or null when none is attached or it is finishing. */
    public synchronized Activity getHost() {
        Activity activity = host == null ? null : host.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
