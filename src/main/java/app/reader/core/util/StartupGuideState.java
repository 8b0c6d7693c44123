package app.reader.core.util;

/**
 * Whether the startup guide is still to be shown once the shelf knows the cloud shelf's state.
 */
public final class StartupGuideState {
    private static final StartupGuideState INSTANCE = new StartupGuideState();
    private volatile boolean pending;

    private StartupGuideState() {
    }

    public static StartupGuideState getInstance() {
        return INSTANCE;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
