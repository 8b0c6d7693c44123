package app.common.base.task;

import com.lrz.coroutine.Dispatcher;

import app.base.task.run.TaskHandle;
import app.coroutine.core.task.Task;
import app.lib.common.executor.TaskExecutor;
import lib.app.common.ui.mvp.emitter.DefaultEmitter;
import lib.util.base.flow.Emitter;

/**
 * Schedules work for later on a {@link Dispatcher}'s thread, and turns a value that arrives
 * later (through an emitter) into a {@link Task}.
 */
public final class TaskScheduler {

    /** How long a task made from an emitter waits for its value. */
    static final long EMITTER_TIMEOUT_MILLIS = 30000;

    private TaskScheduler() {
    }

    /**
     * A task whose value is what source receives (its error, what source is told went wrong);
     * the task waits for it on the thread it runs on, at most {@link #EMITTER_TIMEOUT_MILLIS}.
     * source must be one the task can read: a {@link DefaultEmitter}.
     */
    public static <T> Task<T> create(Emitter<T> source) {
        if (!(source instanceof DefaultEmitter)) {
            throw new IllegalArgumentException("a task reads its value from a DefaultEmitter");
        }
        DefaultEmitter<T> emitter = (DefaultEmitter<T>) source;
        return new Task<T>() {
            @Override
            public T submit() throws Exception {
                return emitter.await(EMITTER_TIMEOUT_MILLIS);
            }
        };
    }

    /** Runs the work on dispatcher's thread after delayMillis, unless cancelled first. */
    public static ScheduledTask executeDelayed(Dispatcher dispatcher, Runnable runnable, long delayMillis) {
        TaskHandle<Void> handle = TaskExecutor.postDelayed(dispatcher, runnable, delayMillis);
        return handle::cancel;
    }
}
