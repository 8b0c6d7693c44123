/*
 * Declares the logging contract: each level takes a tag and either plain text or a format with
 * arguments, and some variants also take a Throwable. A nested holder exposes two shared
 * ForwardingLogger instances.
 */
package app.log2;

public interface Logger {

    void debug(String tag, Throwable ex, String text);

    void debugFormatted(String tag, Throwable ex, String format, Object... args);

    void info(String tag, Throwable ex, String text);

    void warn(String tag, Throwable ex, String text);

    void verboseFormatted(String tag, String format, Object... args);

    void errorFormatted(String tag, Throwable ex, String format, Object... args);

    void infoFormatted(String tag, String format, Object... args);

    void wtfFormatted(String tag, Throwable ex, String format, Object... args);

    void error(String tag, Throwable ex, String text);

    void verbose(String tag, String text);

    void debug(String tag, String text);

    void debugFormatted(String tag, String format, Object... args);

    void info(String tag, String text);

    void warn(String tag, String text);

    void fatalFormatted(String tag, Throwable ex, String format, Object... args);

    void warnFormatted(String tag, String format, Object... args);

    public static final class Loggers {
        /**
         * These are two separately constructed instances, so noop and console are distinct objects
         * even though both are built the same way.
         */
        public static final ForwardingLogger noop = new ForwardingLogger();

        public static final ForwardingLogger console = new ForwardingLogger();
    }
}
