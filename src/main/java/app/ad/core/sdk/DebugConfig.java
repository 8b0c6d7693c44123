package app.ad.core.sdk;

/**
 * Switches of the DSP ad code: debug logging, and whether this app is the xhly variant (its DSP
 * click positions go to the xhlyapi channel rather than xxlyapi).
 */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static final class Flags {
        public static boolean debug;
        public static boolean xhly;

        private Flags() {
        }
    }
}
