package app.reader.main.util;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import app.base.reader.service.event.LoginEvent;

/**
 * Tells the other screens that the user logged in (a LoginEvent on the EventBus); from names the
 * screen where it happened (3: the reading page).
 */
public final class LoginStateHelper {

    private LoginStateHelper() {
    }

    public static void notifyChanged(Context context, int from) {
        EventBus.getDefault().post(new LoginEvent(String.valueOf(from)));
    }
}
