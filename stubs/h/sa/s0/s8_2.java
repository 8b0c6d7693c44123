package h.sa.s0;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the app's obfuscated event bus h.sa.s0.s8_2 (not to be had): sc() gives the bus,
 * sn(event) posts the event to greenrobot's default EventBus, where the screens subscribe.
 */
public final class s8_2 {
    private static final s8_2 INSTANCE = new s8_2();

    private s8_2() {
    }

    public static s8_2 sc() {
        return INSTANCE;
    }

    public void sn(Object event) {
        EventBus.getDefault().post(event);
    }
}
