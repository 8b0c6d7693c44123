/*
 * Stand-in for android-startup (io.github.idisfkj:android-startup, com.rousetime.android_startup),
 * which no Maven repository here serves. A startup task: create() does the work; the flags say on
 * which thread it runs and whether the main thread waits for it; dependenciesByName() names the
 * tasks (by class name) that must finish first.
 */
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public abstract class AndroidStartup<T> {

    public abstract T create(Context context);

    /** True: create() runs on the main thread; false: on a background thread. */
    public abstract boolean callCreateOnMainThread();

    /** True: the main thread waits (up to the config's await timeout) until this task finishes. */
    public abstract boolean waitOnMainThread();

    /** Class names of the tasks this one runs after; null when it has none. */
    public List<String> dependenciesByName() {
        return null;
    }
}
