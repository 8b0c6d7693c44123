package com.repack.bun.lib;

import android.os.Build;

/**
 * Stand-in for the repackaged MSA OAID SDK's system parameters (com.repack.bun.lib.sysParamters):
 * one shared instance whose s9 (app version) and s8 (model) fields callers fill and reuse.
 */
public final class sysParamters {
    public static final String SDK_VERSION = "1.0.0";
    private static final sysParamters INSTANCE = new sysParamters();

    public String s9;
    public String s8;

    public static sysParamters s0() {
        return INSTANCE;
    }

    /** The SDK version. */
    public String sb() {
        return SDK_VERSION;
    }

    /** The device manufacturer. */
    public String s8() {
        return Build.MANUFACTURER;
    }

    /** The package name of this process, "" when it cannot be read. */
    public static String sa() {
        try {
            Object name = Class.forName("android.app.ActivityThread").getMethod("currentPackageName").invoke(null);
            return name == null ? "" : (String) name;
        } catch (Exception e) {
            return "";
        }
    }
}
