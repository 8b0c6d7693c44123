/*
 * Fixed build constants for a release build of the update flavor, all compile-time values.
 */
package app.build;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.qumeng.advlib";
    public static final String FLAVOR = "update";
}
