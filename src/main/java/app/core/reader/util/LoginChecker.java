package app.core.reader.util;

import com.evveza.adreader.activity.base.BaseActivity;

import app.bi.AppPrefs;

/**
 * Whether a screen should invite the user to sign in: the screen is running and no account is
 * bound (a tourist). scene names the asking screen (2 the store).
 */
public final class LoginChecker {
    private LoginChecker() {
    }

    public static boolean check(BaseActivity activity, int scene) {
        return activity != null && activity.isRunning && !AppPrefs.isBindStatusBound();
    }
}
