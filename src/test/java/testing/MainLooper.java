package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper shared by the Robolectric tests that wait for an answer posted to the main thread. */
public final class MainLooper {
    private MainLooper() {
    }

    /**
     * Runs the main looper (where listeners are called) until done holds, at most 2000 rounds of 5 ms, at least
     * 10 s of real time (System.currentTimeMillis() is Robolectric's clock here); fails if it does not.
     */
    public static void runUntil(BooleanSupplier done) {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 2000 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            reached = done.getAsBoolean();
        }
        assertTrue("timed out", reached);
    }
}
