package app.core.ui.kit.adapter.click;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click per interval: further clicks within MIN_INTERVAL_MS of the
 * last one taken are dropped, so a double tap does not open a screen twice.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
