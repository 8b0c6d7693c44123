package app.config.listener;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tells a helper of the reading screen (the floating dialogs) whether that screen can still show
 * something: it is held weakly, so a closed screen is not kept alive.
 */
public class ReadActivityListener {
    private final WeakReference<Activity> activity;

    public ReadActivityListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The screen, null once it is gone. */
    public Activity getActivity() {
        return activity.get();
    }

    /** True while the screen exists and is neither finishing nor destroyed. */
    public boolean isActive() {
        Activity a = activity.get();
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }
}
