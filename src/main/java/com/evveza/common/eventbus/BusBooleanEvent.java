package com.evveza.common.eventbus;

/**
 * Bus event carrying a code (which action finished) and whether it succeeded.
 */
public class BusBooleanEvent {
    public final int code;
    public final boolean success;

    public BusBooleanEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
