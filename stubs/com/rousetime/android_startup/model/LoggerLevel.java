/*
 * Stand-in for android-startup's LoggerLevel (com.rousetime.android_startup, not served):
 * NONE logs nothing, DEBUG logs each task's cost.
 */
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, DEBUG
}
