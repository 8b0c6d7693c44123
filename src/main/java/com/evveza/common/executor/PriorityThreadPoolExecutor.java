/*
 * Every job is queued as a PriorityFutureTask, whatever way it comes in. Plain execute wraps bare
 * runnables here, while submit reaches newTaskFor. The PriorityBlockingQueue orders these tasks by
 * compareTo, which puts higher priority first. Within one priority, a shared sequence number keeps
 * submission order. Core and maximum sizes are equal and idle threads time out, so the pool
 * shrinks to none when idle.
 */
package com.evveza.common.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool whose queue hands out work by {@link Priority} (highest first) and, within one
 * priority, in the order it was submitted. Work that is not a {@link PriorityRunnable} counts as
 * {@link Priority#MEDIUM}.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * One counter for all submissions; getAndIncrement gives each task a distinct, rising number
     * that breaks priority ties first-in-first-out.
     */
    private final AtomicLong sequence = new AtomicLong();

    public PriorityThreadPoolExecutor(int threads, ThreadFactory threadFactory) {
        // The unbounded queue never fills, so ThreadPoolExecutor never starts threads beyond core;
        // equal core and maximum make threads the real pool size.
        super(threads, threads, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), threadFactory);
        // Core threads also end after 60 idle seconds.
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        // The priority queue casts its elements to Comparable, so a bare Runnable cannot be
        // queued; tasks already wrapped by newTaskFor pass through as they are.
        super.execute(command instanceof PriorityFutureTask ? command
                : new PriorityFutureTask<Void>(() -> {
                    // FutureTask would keep a thrown exception inside a future nobody reads for
                    // execute; handing it to the thread's uncaught-exception handler stops it
                    // vanishing silently.
                    try {
                        command.run();
                    } catch (RuntimeException | Error e) {
                        Thread thread = Thread.currentThread();
                        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
                    }
                }, null, priorityOf(command), sequence.getAndIncrement()));
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<>(runnable, value, priorityOf(runnable), sequence.getAndIncrement());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // A Callable carries no priority, so submitted callables always rank as MEDIUM.
        return new PriorityFutureTask<>(callable, Priority.MEDIUM, sequence.getAndIncrement());
    }

    private static Priority priorityOf(Runnable runnable) {
        return runnable instanceof PriorityRunnable ? ((PriorityRunnable) runnable).getPriority() : Priority.MEDIUM;
    }

    static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<?>> {
        private final Priority priority;
        private final long sequence;

        PriorityFutureTask(Runnable runnable, T value, Priority priority, long sequence) {
            super(runnable, value);
            this.priority = priority;
            this.sequence = sequence;
        }

        PriorityFutureTask(Callable<T> callable, Priority priority, long sequence) {
            super(callable);
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(PriorityFutureTask<?> other) {
            // Higher ordinals are more urgent, so subtracting this task's ordinal from the other's
            // puts them first: IMMEDIATE (3) against LOW (0) gives 0 - 3 = -3, sorting IMMEDIATE
            // ahead.
            int byPriority = other.priority.ordinal() - priority.ordinal();
            // On equal priority the lower sequence wins, so task 5 runs before task 9.
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
