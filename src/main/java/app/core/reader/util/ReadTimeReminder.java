package app.core.reader.util;

import android.app.Activity;
import android.widget.Toast;

/** The read-time reminder the reader set: when it is due, a toast tells them how long they have read. */
public final class ReadTimeReminder {
    static final String MESSAGE = "您已经连续阅读一段时间了，注意休息哦";

    private ReadTimeReminder() {
    }

    /** Shows the reminder on the activity's UI thread (callable from a timer thread). */
    public static void remind(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show());
    }
}
