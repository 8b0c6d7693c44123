package core.app.welfare.task;

import org.greenrobot.eventbus.EventBus;

import com.evveza.common.eventbus.BusStringEvent;

/** After a reward, the welfare page and the personal page reload their tasks and coins. */
public final class WelfareTaskRefresher {
    /** The event code the pages reload on. */
    public static final int CODE = 1105;

    private WelfareTaskRefresher() {
    }

    public static void refresh() {
        EventBus.getDefault().post(new BusStringEvent(CODE, null));
    }
}
