/*
 * Runs TimeTaskLoop's main-looper ticks under Robolectric and checks its two listeners. The main
 * listener should be called on every tick, even when it throws. The adolescent listener should
 * fire once ADOLESCENT_TICKS ticks have passed since it was set, and setting it again should
 * restart that count. Both listeners are cleared after each test because getInstance returns a
 * shared loop.
 */
package com.evveza.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeTaskLoopTest {

    private static void passTicks(int ticks) {
        // Idles the main looper for exactly ticks × TICK_MS. For example, passTicks(3) moves the
        // clock by three tick lengths, so every tick due in that window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeTaskLoop.TICK_MS * ticks));
    }

    @After
    public void clearListeners() {
        TimeTaskLoop.getInstance().setMainListener(null);
        TimeTaskLoop.getInstance().setAdolescentListener(null);
    }

    @Test
    public void mainListenerRunsOnEveryTickEvenAfterAFailure() {
        int[] runs = {0};
        TimeTaskLoop.getInstance().setMainListener(() -> {
            runs[0]++;
            // Throwing on every run checks that a failed run does not stop later ticks.
            throw new IllegalStateException("upload failed");
        });
        passTicks(3);
        assertEquals(3, runs[0]);
    }

    @Test
    public void adolescentListenerRunsOnceTheLimitHasPassedSinceItWasSet() {
        int[] runs = {0};
        TimeTaskLoop.getInstance().setAdolescentListener(() -> runs[0]++);
        passTicks(TimeTaskLoop.ADOLESCENT_TICKS - 1);
        assertEquals(0, runs[0]);
        passTicks(1);
        assertEquals(1, runs[0]);

        // Setting it anew (the reader resuming) starts the count again.
        passTicks(TimeTaskLoop.ADOLESCENT_TICKS - 1);
        // Only ADOLESCENT_TICKS − 1 more ticks pass after this call and runs stays at 1, so the
        // count starts again from here.
        TimeTaskLoop.getInstance().setAdolescentListener(() -> runs[0]++);
        passTicks(TimeTaskLoop.ADOLESCENT_TICKS - 1);
        assertEquals(1, runs[0]);
    }
}
