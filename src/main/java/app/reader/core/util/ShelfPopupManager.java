package app.reader.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.ad.manager.AdManager;

/**
 * After a logged-in user's shelf is shown, re-reads what the shelf's pop-ups depend on (the ad
 * switch follows the account's VIP state) a moment later; a new schedule replaces one not yet run.
 */
public final class ShelfPopupManager {
    private static final ShelfPopupManager INSTANCE = new ShelfPopupManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    private ShelfPopupManager() {
    }

    public static ShelfPopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(Activity activity, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        pending = () -> {
            synchronized (ShelfPopupManager.this) {
                pending = null;
            }
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                AdManager.getInstance().refresh();
            }
        };
        handler.postDelayed(pending, delayMillis);
    }
}
