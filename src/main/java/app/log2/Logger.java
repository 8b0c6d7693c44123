package app.log2;

/**
 * Every method takes the tag first and the message or format string last; the Formatted variants
 * apply String.format to the trailing arguments. Some variants also take a Throwable second.
 */
public interface Logger {

    void debug(String s, Throwable throwable, String s1);

    void debugFormatted(String s, Throwable throwable, String s1, Object... aobj);

    void info(String s, Throwable throwable, String s1);

    void warn(String s, Throwable throwable, String s1);

    void verboseFormatted(String s, String s1, Object... aobj);

    void errorFormatted(String s, Throwable throwable, String s1, Object... aobj);

    void infoFormatted(String s, String s1, Object... aobj);

    void wtfFormatted(String s, Throwable throwable, String s1, Object... aobj);

    void error(String s, Throwable throwable, String s1);

    void verbose(String s, String s1);

    void debug(String s, String s1);

    void debugFormatted(String s, String s1, Object... aobj);

    void info(String s, String s1);

    void warn(String s, String s1);

    void fatalFormatted(String s, Throwable throwable, String s1, Object... aobj);

    void warnFormatted(String s, String s1, Object... aobj);

    /**
     * Both shared instances are plain ForwardingLogger objects.
     */
    public static final class Loggers {
        public static final ForwardingLogger noop = new ForwardingLogger();

        public static final ForwardingLogger console = new ForwardingLogger();
    }
}
