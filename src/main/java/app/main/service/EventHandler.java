package app.main.service;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYLog;
import com.evveza.common.eventbus.AccountSwitchEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app-wide subscriber on the event bus, registered once at startup (MMKvInitStartUp). It
 * keeps the app's services in step with events no single screen owns.
 */
public class EventHandler {
    private static final String TAG = "EventHandler";

    /** A new account was saved: the held account is reloaded from storage. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountSwitch(AccountSwitchEvent event) {
        UserManager.INSTANCE.refresh(EvveZaApplication.getContext());
        YYLog.logD(TAG, "account switched");
    }
}
