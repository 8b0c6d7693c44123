/*
 * Stand-in for com.lrz.coroutine.Dispatcher (the LRZ coroutine library's thread choice), which
 * cannot be had here. Written from the app's calls: the app names Dispatcher.MAIN and
 * Dispatcher.IO as the thread a task runs or delivers on; the runner below is what its task
 * helpers post through.
 */
package com.lrz.coroutine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public enum Dispatcher {
    /** The Android main (UI) thread. */
    MAIN,
    /** A pool of background threads for disk and network work. */
    IO;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final class IoPool {
        static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "coroutine-io-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Runs the work on this dispatcher's thread, after the current main-thread message for MAIN. */
    public void execute(Runnable runnable) {
        if (this == MAIN) {
            MAIN_HANDLER.post(runnable);
        } else {
            IoPool.EXECUTOR.execute(runnable);
        }
    }

    /** Runs the work on this dispatcher's thread once delayMillis have passed. */
    public void executeDelayed(Runnable runnable, long delayMillis) {
        Runnable step = this == MAIN ? runnable : () -> IoPool.EXECUTOR.execute(runnable);
        // The work itself is the message token, so cancel() finds it whichever thread it runs on.
        MAIN_HANDLER.postDelayed(step, runnable, delayMillis);
    }

    /** Drops work given to {@link #executeDelayed} that has not started yet. */
    public void cancel(Runnable runnable) {
        MAIN_HANDLER.removeCallbacksAndMessages(runnable);
    }
}
