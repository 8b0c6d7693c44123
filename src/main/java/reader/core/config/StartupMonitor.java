package reader.core.config;

/**
 * Facts of this process's start that later screens ask for.
 */
public final class StartupMonitor {
    private static final StartupMonitor INSTANCE = new StartupMonitor();

    private volatile boolean firstStart;

    private StartupMonitor() {
    }

    public static StartupMonitor getInstance() {
        return INSTANCE;
    }

    /** This process is the app's first start after install. */
    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
