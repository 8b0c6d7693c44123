package com.evveza.common;

import android.util.Log;

/**
 * The app's log: debug and error lines under a tag. Debug lines can be switched off.
 */
public class YYLog {
    private static volatile boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logD(String tag, String message) {
        if (debugEnabled) Log.d(tag, String.valueOf(message));
    }

    public static void logE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
