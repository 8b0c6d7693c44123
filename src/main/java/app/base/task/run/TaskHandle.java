package app.base.task.run;

import com.lrz.coroutine.Dispatcher;

/**
 * A started piece of work (a task, a delayed or a repeating post) that can be cancelled: after
 * cancel() it does not run again and delivers nothing more.
 */
public class TaskHandle<T> {

    private volatile boolean cancelled;
    private Dispatcher dispatcher;
    private Runnable pending;

    /** Remembers the work waiting on dispatcher, so cancel() can take it back. */
    public void attach(Dispatcher dispatcher, Runnable pending) {
        this.dispatcher = dispatcher;
        this.pending = pending;
    }

    public void cancel() {
        cancelled = true;
        Dispatcher waitingOn = dispatcher;
        Runnable waiting = pending;
        if (waitingOn != null && waiting != null) {
            waitingOn.cancel(waiting);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
