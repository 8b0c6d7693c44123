package com.evveza.adreader.activity.base;

/**
 * Work that touches the screen, handed to {@link BaseActivity#doUIOnShow(UIRunnable)}: it runs
 * while the activity is shown. The name identifies the work, so that a second one of the same
 * name waiting for the screen replaces the first instead of running twice.
 */
public abstract class UIRunnable implements Runnable {
    private final String name;

    public UIRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
