package com.evveza.common.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages to the user. Call on the main thread.
 */
public final class YYToast {

    private static Toast current;

    private YYToast() {
    }

    /**
     * Shows text for duration (Toast.LENGTH_SHORT or LENGTH_LONG). With cancelPrevious the toast
     * still on screen from an earlier call is taken away first, so only the newest one shows.
     */
    public static void showToast(Context context, CharSequence text, int duration, boolean cancelPrevious) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (cancelPrevious && current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        current.show();
    }
}
