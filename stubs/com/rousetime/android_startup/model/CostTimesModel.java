/*
 * Stand-in for android-startup's CostTimesModel (com.rousetime.android_startup, not served): one
 * task's name, thread and start / end times in milliseconds.
 */
package com.rousetime.android_startup.model;

public class CostTimesModel {
    private final String name;
    private final boolean callOnMainThread;
    private final long startTime;
    private final long endTime;

    public CostTimesModel(String name, boolean callOnMainThread, long startTime, long endTime) {
        this.name = name;
        this.callOnMainThread = callOnMainThread;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public boolean getCallOnMainThread() {
        return callOnMainThread;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
