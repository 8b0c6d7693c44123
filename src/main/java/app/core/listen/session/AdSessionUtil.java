package app.core.listen.session;

/** The reward-ad session of the listen/unlock flow: open from the ad's start until end() after its reward. */
public final class AdSessionUtil {
    private static volatile long startedAt;
    private static volatile long endedAt;

    private AdSessionUtil() {
    }

    public static void start() {
        startedAt = System.currentTimeMillis();
        endedAt = 0;
    }

    public static void end() {
        endedAt = System.currentTimeMillis();
    }

    public static boolean isActive() {
        return startedAt > 0 && endedAt == 0;
    }
}
