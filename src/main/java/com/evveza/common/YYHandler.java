package com.evveza.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one main-thread handler: work posted from callbacks on other threads is run on the UI
 * thread through it.
 */
public final class YYHandler {

    private static final YYHandler INSTANCE = new YYHandler();

    /**
     * Handler on the main looper; callers post to it directly and remove what they posted.
     */
    public final Handler weakHandler = new Handler(Looper.getMainLooper());

    private YYHandler() {
    }

    public static YYHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnUi(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            weakHandler.post(runnable);
        }
    }

    public void runOnUiDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        weakHandler.postDelayed(runnable, delayMillis);
    }
}
