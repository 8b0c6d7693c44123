/*
 * Stand-in for android-startup's StartupConfig (com.rousetime.android_startup, not served): the
 * log level, how long the main thread waits for tasks marked waitOnMainThread(), and the listener
 * told the costs once every task has finished.
 */
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {
    public static final long DEFAULT_AWAIT_TIMEOUT = 10000L;

    private final LoggerLevel loggerLevel;
    private final long awaitTimeout;
    private final StartupListener listener;

    private StartupConfig(Builder builder) {
        this.loggerLevel = builder.loggerLevel;
        this.awaitTimeout = builder.awaitTimeout;
        this.listener = builder.listener;
    }

    public LoggerLevel getLoggerLevel() {
        return loggerLevel;
    }

    public long getAwaitTimeout() {
        return awaitTimeout;
    }

    public StartupListener getListener() {
        return listener;
    }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private long awaitTimeout = DEFAULT_AWAIT_TIMEOUT;
        private StartupListener listener;

        public Builder setLoggerLevel(LoggerLevel level) {
            this.loggerLevel = level;
            return this;
        }

        /** Milliseconds. */
        public Builder setAwaitTimeout(long timeout) {
            this.awaitTimeout = timeout;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(this);
        }
    }
}
