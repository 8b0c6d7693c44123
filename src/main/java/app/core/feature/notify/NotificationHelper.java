package app.core.feature.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications. The watch-history notification has one fixed id, so a new one replaces
 * the old and cancel() removes it.
 */
public class NotificationHelper {
    public static final int HISTORY_NOTIFICATION_ID = 7401;

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NotificationHelper get(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Removes the watch-history notification, if it shows.
     */
    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(HISTORY_NOTIFICATION_ID);
        }
    }
}
