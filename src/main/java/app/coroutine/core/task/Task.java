package app.coroutine.core.task;

import com.lrz.coroutine.Dispatcher;

import app.base.task.run.TaskHandle;
import app.lib.common.executor.TaskExecutor;

/**
 * Work that computes a value ({@link #submit()}) on one thread and hands it to an observer on
 * another. Built fluently and started with execute:
 * <pre>
 * TaskExecutor.create(new Task&lt;List&lt;Item&gt;&gt;() { public List&lt;Item&gt; submit() { return dao.query(); } })
 *         .subscribe(Dispatcher.MAIN, items -&gt; show(items))
 *         .error(e -&gt; showError(e))
 *         .execute(Dispatcher.IO);
 * </pre>
 * With {@link #interval(long)} the work runs again every interval (the first run after one
 * interval) until its handle is cancelled.
 */
public abstract class Task<T> {

    /** Receives a task's value, or its error. */
    public interface Observer<V> {
        void onResult(V value);
    }

    private Dispatcher resultDispatcher;
    private Observer<T> observer;
    private Dispatcher errorDispatcher;
    private Observer<Throwable> errorObserver;
    private long intervalMillis;

    /** Computes the value; runs on the dispatcher given to execute. */
    public abstract T submit() throws Exception;

    /** The value goes to observer on dispatcher. */
    public Task<T> subscribe(Dispatcher dispatcher, Observer<T> observer) {
        this.resultDispatcher = dispatcher;
        this.observer = observer;
        return this;
    }

    /** The value goes to observer on the thread set by {@link #thread}, else where it was made. */
    public Task<T> subscribe(Observer<T> observer) {
        this.observer = observer;
        return this;
    }

    /** The thread the value (and an error without its own thread) is delivered on. */
    public Task<T> thread(Dispatcher dispatcher) {
        this.resultDispatcher = dispatcher;
        return this;
    }

    /** An exception thrown by submit goes to observer, on the result thread. */
    public Task<T> error(Observer<Throwable> observer) {
        this.errorObserver = observer;
        return this;
    }

    /** An exception thrown by submit goes to observer on dispatcher. */
    public Task<T> error(Dispatcher dispatcher, Observer<Throwable> observer) {
        this.errorDispatcher = dispatcher;
        this.errorObserver = observer;
        return this;
    }

    /** Repeats the work every intervalMillis. */
    public Task<T> interval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    /** Starts the work on a background thread. */
    public TaskHandle<T> execute() {
        return execute(Dispatcher.IO);
    }

    /** Starts the work on dispatcher's thread. */
    public TaskHandle<T> execute(Dispatcher dispatcher) {
        TaskHandle<T> handle = new TaskHandle<>();
        if (intervalMillis > 0) {
            TaskExecutor.repeat(dispatcher, () -> runOnce(handle), intervalMillis, handle);
        } else {
            TaskExecutor.runOn(dispatcher, () -> runOnce(handle), handle);
        }
        return handle;
    }

    private void runOnce(TaskHandle<T> handle) {
        if (handle.isCancelled()) {
            return;
        }
        final T value;
        try {
            value = submit();
        } catch (Throwable error) {
            deliver(errorDispatcher != null ? errorDispatcher : resultDispatcher, errorObserver, error, handle);
            return;
        }
        deliver(resultDispatcher, observer, value, handle);
    }

    private static <V> void deliver(Dispatcher dispatcher, Observer<V> target, V value, TaskHandle<?> handle) {
        if (target == null) {
            return;
        }
        Runnable delivery = () -> {
            if (!handle.isCancelled()) {
                target.onResult(value);
            }
        };
        if (dispatcher == null) {
            delivery.run();
        } else {
            dispatcher.execute(delivery);
        }
    }
}
