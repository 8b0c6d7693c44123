package com.evveza.common.executor;

/**
 * Background work that carries its {@link Priority}; the background executor runs queued work in
 * priority order.
 */
public abstract class PriorityRunnable implements Runnable {

    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority == null ? Priority.MEDIUM : priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
