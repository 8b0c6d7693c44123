package app.common.base.task;

import com.lrz.coroutine.Dispatcher;

import app.base.task.run.TaskHandle;
import app.lib.common.executor.TaskExecutor;

/**
 * Schedules work for later on a {@link Dispatcher}'s thread.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    /** Runs the work on dispatcher's thread after delayMillis, unless cancelled first. */
    public static ScheduledTask executeDelayed(Dispatcher dispatcher, Runnable runnable, long delayMillis) {
        TaskHandle<Void> handle = TaskExecutor.postDelayed(dispatcher, runnable, delayMillis);
        return handle::cancel;
    }
}
