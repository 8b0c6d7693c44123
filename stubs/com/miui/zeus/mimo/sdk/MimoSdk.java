package com.miui.zeus.mimo.sdk;

import android.content.Context;

/** Stand-in for Xiaomi's Mimo ad SDK entry (com.miui.zeus.mimo.sdk.MimoSdk), which cannot be had here: init succeeds. */
public final class MimoSdk {
    public static boolean debug;
    public static boolean initialized;

    private MimoSdk() {
    }

    public static void init(Context context, InitCallback callback) {
        initialized = true;
        callback.success();
    }

    public static void setDebugOn(boolean on) {
        debug = on;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
