package core.app.reader.util;

import android.app.Activity;

import com.evveza.common.YYHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/** Popups asked for while the app was in the background: shown on the next screen that resumes. */
public class ForegroundPopupManager {
    private static final ForegroundPopupManager instance = new ForegroundPopupManager();

    /** A popup that shows on an activity. */
    public interface Popup {
        void show(Activity activity);
    }

    private final Deque<Popup> pending = new ArrayDeque<>();
    private volatile boolean showing;

    public static ForegroundPopupManager getInstance() {
        return instance;
    }

    public synchronized void add(Popup popup) {
        if (popup != null) pending.add(popup);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the next pending popup on the activity after delay ms. */
    public void showDelayed(Activity activity, long delay) {
        YYHandler.getInstance().runOnUiDelayed(() -> {
            Popup next;
            synchronized (this) {
                next = activity.isFinishing() ? null : pending.poll();
            }
            if (next == null || activity.isFinishing()) return;
            showing = true;
            try {
                next.show(activity);
            } finally {
                showing = false;
            }
        }, delay);
    }
}
