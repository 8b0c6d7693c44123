/*
 * Stand-in for android-startup's StartupManager (com.rousetime.android_startup, not served): runs
 * a set of startup tasks in dependency order. Main-thread tasks run one after another on the
 * calling (main) thread, each once its dependencies have finished; the others run on a background
 * pool, each once its dependencies have finished. start() returns when the main-thread tasks are
 * done and the background tasks marked waitOnMainThread() have finished, or the await timeout has
 * passed. The listener is told the costs once every task has finished.
 */
package com.rousetime.android_startup;

import android.content.Context;
import android.util.Log;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StartupManager {
    private static final String TAG = "StartupTrack";
    private static volatile List<CostTimesModel> lastCostTimes = Collections.emptyList();

    private final Context context;
    private final StartupConfig config;
    private final Map<String, AndroidStartup<?>> startups = new LinkedHashMap<>();
    private final Map<String, CountDownLatch> finished = new HashMap<>();
    private final List<CostTimesModel> costs = Collections.synchronizedList(new ArrayList<>());
    private int remaining;
    private long mainThreadCost = -1;
    private boolean notified;

    public StartupManager(Context context, List<AndroidStartup<?>> startups, StartupConfig config) {
        this.context = context;
        this.config = config != null ? config : new StartupConfig.Builder().build();
        for (AndroidStartup<?> s : startups) {
            this.startups.put(s.getClass().getName(), s);
        }
    }

    /**
     * Unlike android-startup, where start() only schedules the tasks and a separate await() call
     * blocks the main thread, this start() does both itself and returns nothing. The main thread
     * therefore blocks here until the waited-on tasks finish or the timeout passes.
     */
    public void start() {
        long begin = System.currentTimeMillis();
        List<AndroidStartup<?>> sorted = sort();
        remaining = sorted.size();
        int waited = 0;
        for (AndroidStartup<?> s : sorted) {
            finished.put(s.getClass().getName(), new CountDownLatch(1));
            if (!s.callCreateOnMainThread() && s.waitOnMainThread()) waited++;
        }
        CountDownLatch mainWait = new CountDownLatch(waited);
        ExecutorService pool = Executors.newFixedThreadPool(
                Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                    Thread t = new Thread(r, "startup");
                    t.setDaemon(true);
                    return t;
                });
        for (AndroidStartup<?> s : sorted) {
            if (!s.callCreateOnMainThread()) {
                pool.execute(() -> {
                    try {
                        awaitDependencies(s);
                        run(s);
                    } catch (Throwable e) {
                        Log.e(TAG, s.getClass().getName() + " failed", e);
                        done(s);
                    } finally {
                        if (s.waitOnMainThread()) mainWait.countDown();
                    }
                });
            }
        }
        pool.shutdown();
        for (AndroidStartup<?> s : sorted) {
            if (s.callCreateOnMainThread()) {
                awaitDependencies(s);
                run(s);
            }
        }
        try {
            mainWait.await(this.config.getAwaitTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            mainThreadCost = System.currentTimeMillis() - begin;
        }
        complete();
    }

    private void run(AndroidStartup<?> s) {
        long start = System.currentTimeMillis();
        s.create(context);
        long end = System.currentTimeMillis();
        costs.add(new CostTimesModel(s.getClass().getName(), s.callCreateOnMainThread(), start, end));
        if (config.getLoggerLevel() == LoggerLevel.DEBUG) {
            Log.d(TAG, s.getClass().getSimpleName() + " cost " + (end - start) + " ms on "
                    + Thread.currentThread().getName());
        }
        done(s);
    }

    private void done(AndroidStartup<?> s) {
        finished.get(s.getClass().getName()).countDown();
        synchronized (this) {
            remaining--;
        }
        complete();
    }

    private void complete() {
        synchronized (this) {
            if (notified || remaining > 0 || mainThreadCost < 0) return;
            notified = true;
        }
        lastCostTimes = Collections.unmodifiableList(new ArrayList<>(costs));
        if (config.getListener() != null) {
            config.getListener().onCompleted(mainThreadCost, new ArrayList<>(costs));
        }
    }

    /** The last completed run's tasks, in the order they finished (as android-startup's cost times). */
    public static List<CostTimesModel> getCostTimes() {
        return lastCostTimes;
    }

    private void awaitDependencies(AndroidStartup<?> s) {
        List<String> deps = s.dependenciesByName();
        if (deps == null) return;
        for (String dep : deps) {
            try {
                finished.get(dep).await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while " + s.getClass().getName() + " waited for " + dep, e);
            }
        }
    }

    /** Kahn's order over dependenciesByName(); fails on a missing dependency or a cycle. */
    private List<AndroidStartup<?>> sort() {
        Map<String, Integer> inDegree = new LinkedHashMap<>();
        Map<String, List<String>> children = new HashMap<>();
        for (Map.Entry<String, AndroidStartup<?>> e : startups.entrySet()) {
            List<String> deps = e.getValue().dependenciesByName();
            inDegree.put(e.getKey(), deps == null ? 0 : deps.size());
            if (deps == null) continue;
            for (String dep : deps) {
                if (!startups.containsKey(dep)) {
                    throw new IllegalStateException(e.getKey() + " depends on " + dep + ", which is not a startup task");
                }
                children.computeIfAbsent(dep, k -> new ArrayList<>()).add(e.getKey());
            }
        }
        Deque<String> ready = new ArrayDeque<>();
        for (Map.Entry<String, Integer> e : inDegree.entrySet()) {
            if (e.getValue() == 0) ready.add(e.getKey());
        }
        List<AndroidStartup<?>> sorted = new ArrayList<>();
        while (!ready.isEmpty()) {
            String name = ready.poll();
            sorted.add(startups.get(name));
            List<String> next = children.get(name);
            if (next == null) continue;
            for (String child : next) {
                if (inDegree.merge(child, -1, Integer::sum) == 0) ready.add(child);
            }
        }
        if (sorted.size() != startups.size()) {
            throw new IllegalStateException("startup tasks depend on each other in a cycle");
        }
        return sorted;
    }
}
