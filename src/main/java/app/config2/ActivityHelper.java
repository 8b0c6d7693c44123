package app.config2;

import android.app.Activity;
import android.os.Bundle;

/**
 * Work a screen does before its super.onCreate.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * When the screen is recreated from saved state, its saved fragments are dropped: this app's
     * screens build their fragments and set their listeners in code, so fragments restored
     * without those listeners are not wanted.
     */
    public static void beforeCreate(Activity activity, Bundle savedInstanceState) {
        if (activity == null || savedInstanceState == null) {
            return;
        }
        savedInstanceState.remove("android:support:fragments");
        savedInstanceState.remove("android:fragments");
    }
}
