package reader.core.app.util;

/**
 * Switches fixed for this build.
 */
public final class AppFlags {
    /** The consent screens report their shows and clicks (events 50-2-x) to the BI server. */
    public static final boolean FLAG_BG = true;

    private AppFlags() {
    }
}
