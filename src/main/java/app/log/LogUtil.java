package app.log;

public class LogUtil {
    // Debug flag, read by logDebug
    public static boolean debugEnabled;

    // Log output is currently discarded
    public static void logDebug(String message) {
        if (debugEnabled) {
        }
    }

    public static void logMessage(String message) {
    }

    public static void logException(String message, Exception e) {
        String errMsg = e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage();
    }
}
