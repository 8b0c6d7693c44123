package com.evveza.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One repeating timer on the main thread for the app's periodic jobs. The loop starts when it is
 * first used and ticks every {@link #TICK_MS}. The main listener (the BI log upload) runs on every
 * tick. The adolescent listener (teenager-mode time limit) runs once {@link #ADOLESCENT_TICKS}
 * ticks have passed since it was set, and then counts again; setting it anew restarts the count.
 */
public final class TimeTaskLoop {

    public static final long TICK_MS = 60_000L;
    /** Teenager mode allows 40 minutes of use before the password is asked for. */
    public static final int ADOLESCENT_TICKS = 40;

    public interface TaskListener {
        void startTask();
    }

    private static volatile TimeTaskLoop instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskListener mainListener;
    private TaskListener adolescentListener;
    private int adolescentTicks;
    /** Uptime at which the next tick is due. */
    private long nextTickAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            schedule();
            onTick();
        }
    };

    private TimeTaskLoop() {
        schedule();
    }

    private synchronized void schedule() {
        handler.removeCallbacks(tick);
        nextTickAt = SystemClock.uptimeMillis() + TICK_MS;
        handler.postAtTime(tick, nextTickAt);
    }

    /**
     * Schedules the next tick again when it may have gone missing: a whole period overdue, or not
     * due sooner than one period away (as when the main queue was cleared). Rescheduling a tick
     * that was in fact pending only moves it to one period from now.
     */
    private synchronized void ensureRunning() {
        long now = SystemClock.uptimeMillis();
        if (now - nextTickAt > TICK_MS || nextTickAt - now >= TICK_MS) {
            schedule();
        }
    }

    public static TimeTaskLoop getInstance() {
        if (instance == null) {
            synchronized (TimeTaskLoop.class) {
                if (instance == null) {
                    instance = new TimeTaskLoop();
                }
            }
        }
        return instance;
    }

    public synchronized void setMainListener(TaskListener listener) {
        mainListener = listener;
        ensureRunning();
    }

    public synchronized void setAdolescentListener(TaskListener listener) {
        adolescentListener = listener;
        adolescentTicks = 0;
        ensureRunning();
    }

    private void onTick() {
        TaskListener main;
        TaskListener adolescent = null;
        synchronized (this) {
            main = mainListener;
            if (adolescentListener != null && ++adolescentTicks >= ADOLESCENT_TICKS) {
                adolescentTicks = 0;
                adolescent = adolescentListener;
            }
        }
        run(main);
        run(adolescent);
    }

    private static void run(TaskListener listener) {
        if (listener == null) {
            return;
        }
        try {
            listener.startTask();
        } catch (RuntimeException e) {
            // One failing job must not stop the loop for the others.
            e.printStackTrace();
        }
    }
}
