/*
 * A lazily built, process-wide supplier holding one background pool. The pool is a
 * PriorityThreadPoolExecutor sized by the device's cores. Its threads come from a factory that
 * names them with a running count, marks them daemon, and has each thread lower its own OS
 * priority before it runs its work loop.
 */
package com.evveza.common.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors. Background work (disk, database, logs) goes to one pool that takes
 * queued work by priority.
 */
public final class DefaultExecutorSupplier {

    /**
     * The floor of two keeps a single-core device at two threads; an eight-core device gets eight.
     */
    private static final int BACKGROUND_THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * volatile makes the double-checked lock work: a thread that reads it as non-null also sees
     * the fully built supplier.
     */
    private static volatile DefaultExecutorSupplier instance;

    private final ThreadPoolExecutor backgroundTasks;

    private DefaultExecutorSupplier() {
        backgroundTasks = new PriorityThreadPoolExecutor(BACKGROUND_THREADS, new BackgroundThreadFactory());
    }

    public static DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            synchronized (DefaultExecutorSupplier.class) {
                if (instance == null) {
                    instance = new DefaultExecutorSupplier();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return backgroundTasks;
    }

    private static final class BackgroundThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(() -> {
                // Set inside the new thread because setThreadPriority applies to the calling
                // thread, not to the Thread object being built.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }, "yy-background-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }
}
