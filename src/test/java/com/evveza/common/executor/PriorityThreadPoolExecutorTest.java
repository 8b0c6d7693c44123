/*
 * Checks that PriorityThreadPoolExecutor, built here with a single thread, runs queued work by
 * Priority and then in submit order. A blocking task holds the only thread while five tasks queue
 * behind it. Once it is released, the recorded order must be IMMEDIATE, then the two HIGH tasks in
 * submit order, then a plain Runnable that has no priority, then LOW.
 */
package com.evveza.common.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;

public class PriorityThreadPoolExecutorTest {

    /**
     * Wraps a name in a PriorityRunnable that appends the name to the shared list when run, so the
     * list records the order of execution.
     */
    private static PriorityRunnable record(Priority priority, String name, List<String> ran) {
        return new PriorityRunnable(priority) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void queuedWorkRunsHighestPriorityFirstThenInSubmitOrder() throws Exception {
        ThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, Thread::new);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        // Occupy the only thread so that everything below waits in the queue.
        executor.submit(() -> {
            started.countDown();
            // Blocks the worker until every task below is queued. The started latch confirms the
            // thread is taken before anything else is submitted.
            release.await();
            return null;
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // The list is synchronized because the worker thread writes to it and the test thread
        // reads it afterwards.
        List<String> ran = Collections.synchronizedList(new java.util.ArrayList<>());
        executor.submit(record(Priority.LOW, "low", ran));
        executor.submit(record(Priority.HIGH, "high-1", ran));
        executor.submit(record(Priority.IMMEDIATE, "immediate", ran));
        executor.submit(record(Priority.HIGH, "high-2", ran));
        // A plain lambda with no priority. The expected order puts it after both HIGH tasks and
        // before LOW.
        executor.execute(() -> ran.add("plain"));
        release.countDown();

        // shutdown still lets the queued tasks finish. awaitTermination waits for the last of them
        // before the order is checked.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("immediate", "high-1", "high-2", "plain", "low"), ran);
    }
}
