package com.evveza.common.eventbus;

/**
 * Bus event carrying a code (which action) and a string payload, which may be null.
 */
public class BusStringEvent {
    public final int code;
    public final String event;

    public BusStringEvent(int code, String event) {
        this.code = code;
        this.event = event;
    }
}
