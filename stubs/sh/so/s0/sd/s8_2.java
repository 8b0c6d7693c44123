package sh.so.s0.sd;

import com.lrz.coroutine.Dispatcher;

/**
 * Stand-in for the obfuscated task helper sh.so.s0.sd.s8_2 (not to be had): sa runs a task on a
 * dispatcher after a delay in milliseconds.
 */
public final class s8_2 {
    private s8_2() {
    }

    public static void sa(Dispatcher dispatcher, Runnable task, long delayMillis) {
        dispatcher.executeDelayed(task, delayMillis);
    }
}
