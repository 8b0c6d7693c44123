/*
 * Holds fixed build-time values: debug off, release build, and a package name.
 */
package sh.sy.config;

public final class SdkConfig {
    public static final boolean DEBUG_MODE = false;
    public static final String BUILD_TYPE = "release";
    public static final String SDK_PACKAGE = "com.snassdk.sdk";
}
