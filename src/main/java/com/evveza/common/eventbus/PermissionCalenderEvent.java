package com.evveza.common.eventbus;

/**
 * Asks for the daily sign-in calendar reminder to be switched on (state true) or off.
 */
public class PermissionCalenderEvent {
    public final boolean state;

    public PermissionCalenderEvent(boolean state) {
        this.state = state;
    }
}
