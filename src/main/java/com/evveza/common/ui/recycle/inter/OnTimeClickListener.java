/*
 * Throttles clicks. The final onClick compares the elapsed-realtime clock with the time of the
 * last accepted click and forwards to onTimeClick only when intervalMs has passed since then.
 */
package com.evveza.common.ui.recycle.inter;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets one click through per interval (1000 ms unless given); clicks in
 * between are dropped.
 */
public abstract class OnTimeClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL_MS = 1000L;

    private final long intervalMs;
    private long lastClickTime;
    private boolean clicked;

    public OnTimeClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public OnTimeClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // clicked lets the very first click through whatever lastClickTime holds. With 1000 ms,
        // clicks at 5000, 5400 and 6000 ms pass, drop and pass, because dropped clicks never move
        // lastClickTime.
        if (clicked && now - lastClickTime < intervalMs) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onTimeClick(v);
    }

    public abstract void onTimeClick(View v);
}
