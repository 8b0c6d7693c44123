/*
 * Checks TaskExecutor and TaskScheduler on the Robolectric main looper: a task's value or thrown
 * error reaches only the matching observer, delayed and interval posts stop once their TaskHandle
 * is cancelled, and a task built from an emitter delivers a value emitted later. Work on
 * Dispatcher.MAIN runs only when the test idles the looper.
 */
package app.lib.common.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lrz.coroutine.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.base.task.run.TaskHandle;
import app.common.base.task.TaskScheduler;
import app.coroutine.core.task.Task;
import lib.app.common.ui.mvp.emitter.DefaultEmitter;

/** Tasks hand their value or error on; delayed and repeating work stops when cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    @Test
    public void valueGoesToTheObserverOnMain() {
        List<Integer> got = new ArrayList<>();
        // Both the task and its observer run on the main dispatcher, so the value appears only
        // after the idle below.
        TaskExecutor.create(new Task<Integer>() {
            @Override
            public Integer submit() {
                return 42;
            }
        }).subscribe(Dispatcher.MAIN, got::add).execute(Dispatcher.MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(42, (int) got.get(0));
    }

    @Test
    public void thrownErrorGoesToTheErrorObserverOnly() {
        List<Object> values = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        TaskExecutor.create(new Task<String>() {
            @Override
            public String submit() throws Exception {
                throw new IllegalStateException("no book");
            }
        }).error(errors::add).subscribe(Dispatcher.MAIN, values::add).execute(Dispatcher.MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        // The value observer gets nothing when submit throws.
        assertTrue(values.isEmpty());
        assertEquals("no book", errors.get(0).getMessage());
    }

    @Test
    public void intervalRepeatsUntilCancelled() {
        int[] ticks = new int[1];
        TaskHandle<Void> handle = TaskExecutor.postInterval(Dispatcher.MAIN, () -> ticks[0]++, 1000);
        // With a 1000 ms period, 3500 ms of looper time gives runs at 1000, 2000 and 3000, so 3
        // ticks: the first run waits one full period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, ticks[0]);
        handle.cancel();
        // After cancel, 3000 more milliseconds add no tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, ticks[0]);
    }

    @Test
    public void cancelledDelayedWorkNeverRuns() {
        int[] runs = new int[1];
        TaskHandle<Void> handle = TaskExecutor.postDelayed(Dispatcher.MAIN, () -> runs[0]++, 500);
        // Cancelling before the 500 ms delay elapses removes the run; idling past it shows none
        // happened.
        handle.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, runs[0]);
    }

    @Test
    public void taskFromAnEmitterDeliversTheEmittedValue() throws Exception {
        DefaultEmitter<Integer> promise = new DefaultEmitter<>();
        List<Integer> got = new ArrayList<>();
        TaskScheduler.create(promise).thread(Dispatcher.MAIN).subscribe(got::add).execute();
        // The value is emitted after execute has already started the task.
        promise.emit(7);
        long end = System.currentTimeMillis() + 5000;
        // Delivery may cross threads, so the loop keeps idling the main looper for up to five
        // seconds until the value arrives.
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(7, (int) got.get(0));
    }
}
