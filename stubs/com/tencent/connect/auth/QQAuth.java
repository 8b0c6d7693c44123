/*
 * Stand-in for the QQ SDK's sign-in (com.tencent.tauth / com.tencent.connect), which cannot be had
 * here. A sign-in completes at once, on the main thread, with an openId made from the request's
 * state, so the same state always names the same QQ account.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class QQAuth {

    /** The answer of a sign-in. */
    public interface Listener {
        void onComplete(String openId);

        void onError(int code, String message);
    }

    private QQAuth() {
    }

    /** Signs in with QQ for activity; state names the request. */
    public static void login(Activity activity, String state, Listener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing()) {
                listener.onError(-1, "cancelled");
            } else {
                listener.onComplete("qq_openid_" + Integer.toHexString(String.valueOf(state).hashCode()));
            }
        });
    }
}
