package app.config;

import app.core.config.AppConfig;

/**
 * State that lives for one process: deep-link source, pending sign-ins, timings and one-time
 * guards the screens share.
 */
public class AppState {
    private static final AppState instance = new AppState();

    /** Set at startup: a channel / built-in book install that starts with the agreement given. */
    public static boolean agreed = false;
    /** The splash screen asks for the privacy step again when set. */
    public static boolean requirePrivacyNext = false;
    /** One-time guard: set once the shelf has opened the built-in / pulled book. */
    public static boolean isVipUser = false;
    public static String deepLinkUrl = "";
    public static String deepLinkSource = "";
    public static boolean pendingCashSign = false;
    public static boolean pendingWelfareLoginSign = false;
    public static boolean autoCashSignIn = false;
    public static boolean paused = false;
    public static long totalReadTime = 0L;
    public static long splashEnterTime = 0L;
    public static int notchHeight = 0;
    /** Red-dot states: a new item, and one the user has seen. */
    public static final String dotStateNew = "new";
    public static final String dotStateRead = "read";

    public static AppState getInstance() {
        return instance;
    }

    /** Basic (limited) mode: the user declined the privacy agreement and browses without an account. */
    public boolean isLimitedMode() {
        return AppConfig.INSTANCE.getMode() == 2;
    }
}
