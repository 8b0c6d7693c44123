package core.app.reader;

/** How this run of the app was started: from where, when, when the main screen showed. */
public final class AppLaunchInfo {
    /** A deep link is opening a book: the start-up popups wait. */
    public static volatile boolean deepLinkOpening;
    public static String launchFrom = "launcher";
    public static long launchStart = System.currentTimeMillis();
    public static long mainShown;

    private AppLaunchInfo() {
    }
}
