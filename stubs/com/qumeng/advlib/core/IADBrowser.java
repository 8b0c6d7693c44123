package com.qumeng.advlib.core;

/** Stand-in for the Qumeng ad SDK's IADBrowser API type (com.qumeng.advlib.core): the app only binds an implementation to it. */
public interface IADBrowser {
}
