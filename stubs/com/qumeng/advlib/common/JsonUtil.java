package com.qumeng.advlib.common;

/** Stand-in for the Qumeng ad SDK's version holder (com.qumeng.advlib.common.JsonUtil), which cannot be had here. */
public final class JsonUtil {
    public static String coreVersion;
    public static String apiVersion;

    private JsonUtil() {
    }
}
