package reader.core.app.event;

import com.evveza.common.eventbus.AccountSwitchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bi.AppPrefs;

/**
 * The signed-in user's messages on the app's bus: after an account switch the new user's server
 * state is fetched (UserInfoManager).
 */
public final class EventMessage {
    private static final EventMessage INSTANCE = new EventMessage();

    private EventMessage() {
    }

    /** Subscribes once; later calls do nothing. */
    public static void register() {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(INSTANCE)) {
            bus.register(INSTANCE);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAccountSwitch(AccountSwitchEvent event) {
        UserInfoManager.getInstance().update(AppPrefs.getUserId());
    }
}
