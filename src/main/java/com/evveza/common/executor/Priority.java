package com.evveza.common.executor;

/**
 * Order in which queued background work is taken: IMMEDIATE first, LOW last.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
