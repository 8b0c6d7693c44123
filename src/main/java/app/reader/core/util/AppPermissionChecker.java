package app.reader.core.util;

import android.app.Activity;

import app.config2.AppInfo;

/**
 * Whether the app may ask for a permission now. type 1: notifications (asked only while they are
 * off and the screen is in front).
 */
public final class AppPermissionChecker {
    public static final int TYPE_NOTIFICATION = 1;

    private AppPermissionChecker() {
    }

    public static boolean canRequest(Activity activity, int type) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (type == TYPE_NOTIFICATION) {
            return !AppInfo.isNotificationEnabled(activity);
        }
        return false;
    }
}
