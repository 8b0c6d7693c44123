package core.reader.app.util;

import android.app.Activity;
import android.widget.PopupWindow;

/** Closes a popup safely: only while it shows and its activity is still alive. */
public final class PopupUtil {
    private PopupUtil() {
    }

    public static void dismiss(PopupWindow popup, Activity activity) {
        if (popup == null || !popup.isShowing()) return;
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return;
        popup.dismiss();
    }
}
