package lib.app.common.ui.mvp.emitter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lib.util.base.flow.Emitter;

/**
 * An emitter a waiting thread can read: the first value or error put in wins; await blocks until
 * one arrives.
 */
public class DefaultEmitter<T> implements Emitter<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;
    private volatile Throwable error;

    @Override
    public synchronized void emit(T value) {
        if (done.getCount() == 0) return;
        this.value = value;
        done.countDown();
    }

    @Override
    public synchronized void error(Throwable error) {
        if (done.getCount() == 0) return;
        this.error = error;
        done.countDown();
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    /** The value, or the error thrown; a TimeoutException when nothing arrives in time. */
    public T await(long timeoutMillis) throws Exception {
        if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("no result in " + timeoutMillis + " ms");
        }
        if (error instanceof Exception) throw (Exception) error;
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
