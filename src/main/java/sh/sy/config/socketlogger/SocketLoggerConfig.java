/*
 * Holds fixed build-time values for the socket logger: debug off, release build, and a host key
 * string.
 */
package sh.sy.config.socketlogger;

public final class SocketLoggerConfig {
    public static final boolean DEBUG_MODE = false;
    public static final String BUILD_TYPE = "release";
    public static final String SOCKET_LOGGER_HOST = "com.snassdk.sdk.socketlogger.host";
}
