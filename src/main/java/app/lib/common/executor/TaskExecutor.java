package app.lib.common.executor;

import com.lrz.coroutine.Dispatcher;

import app.base.task.run.TaskHandle;
import app.coroutine.core.task.Task;

/**
 * Runs work on a {@link Dispatcher}'s thread: at once, after a delay, repeatedly, or as a
 * {@link Task} whose value is handed on.
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    /** The task, to be given its observers and started with execute. */
    public static <T> Task<T> create(Task<T> task) {
        return task;
    }

    /** Runs the work on dispatcher's thread (MAIN: after the current main-thread message). */
    public static void post(Dispatcher dispatcher, Runnable runnable) {
        dispatcher.execute(runnable);
    }

    /** Runs the work on dispatcher's thread after delayMillis, unless the handle is cancelled. */
    public static TaskHandle<Void> postDelayed(Dispatcher dispatcher, Runnable runnable, long delayMillis) {
        TaskHandle<Void> handle = new TaskHandle<>();
        Runnable step = () -> {
            if (!handle.isCancelled()) {
                runnable.run();
            }
        };
        attach(handle, dispatcher, step);
        dispatcher.executeDelayed(step, delayMillis);
        return handle;
    }

    /** Runs the work on dispatcher's thread every periodMillis (first after one period) until cancelled. */
    public static TaskHandle<Void> postInterval(Dispatcher dispatcher, Runnable runnable, long periodMillis) {
        TaskHandle<Void> handle = new TaskHandle<>();
        repeat(dispatcher, runnable, periodMillis, handle);
        return handle;
    }

    /** Runs the work once on dispatcher's thread, unless the handle is cancelled first. */
    public static void runOn(Dispatcher dispatcher, Runnable runnable, TaskHandle<?> handle) {
        Runnable step = () -> {
            if (!handle.isCancelled()) {
                runnable.run();
            }
        };
        attach(handle, dispatcher, step);
        dispatcher.execute(step);
    }

    /** Runs the work every periodMillis on dispatcher's thread until the handle is cancelled. */
    public static void repeat(Dispatcher dispatcher, Runnable runnable, long periodMillis, TaskHandle<?> handle) {
        Runnable[] step = new Runnable[1];
        step[0] = () -> {
            if (handle.isCancelled()) {
                return;
            }
            runnable.run();
            if (!handle.isCancelled()) {
                dispatcher.executeDelayed(step[0], periodMillis);
            }
        };
        attach(handle, dispatcher, step[0]);
        dispatcher.executeDelayed(step[0], periodMillis);
    }

    private static void attach(TaskHandle<?> handle, Dispatcher dispatcher, Runnable step) {
        handle.attach(dispatcher, step);
    }
}
