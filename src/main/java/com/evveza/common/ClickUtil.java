package com.evveza.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Debounce for clicks: a second click on the same target within {@link #INTERVAL_MS} counts as a
 * fast double click and is to be dropped by the caller.
 */
public final class ClickUtil {

    public static final long INTERVAL_MS = 500L;

    /** Target of the calls that name none. */
    private static final int NO_ID = -1;

    private static long lastClickTime;
    private static int lastClickId = NO_ID;
    private static boolean clicked;

    private ClickUtil() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID);
    }

    /**
     * True when the previous click was on the same id less than {@link #INTERVAL_MS} ago. A dropped
     * click does not restart the interval; an accepted one does. A clock that went back (a new test
     * host's clock) starts afresh.
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && id == lastClickId && now >= lastClickTime && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        clicked = true;
        lastClickId = id;
        lastClickTime = now;
        return false;
    }

    /**
     * Click listener that passes a click on only when it is not a fast double click on its view.
     */
    public static class CheckDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        public CheckDoubleClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null && !isFastDoubleClick(v.getId())) {
                listener.onClick(v);
            }
        }
    }
}
