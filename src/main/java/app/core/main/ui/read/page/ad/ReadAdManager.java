package app.core.main.ui.read.page.ad;

/**
 * Counts the seconds read in this process, which the reading-time rewards and ad spacing go by.
 */
public class ReadAdManager {
    private static final ReadAdManager instance = new ReadAdManager();

    private int readSeconds;

    public static ReadAdManager getInstance() {
        return instance;
    }

    public synchronized void addReadSeconds(int seconds) {
        if (seconds > 0) readSeconds += seconds;
    }

    public synchronized int getReadSeconds() {
        return readSeconds;
    }

    /** Starts the count again, e.g. when another account signs in. */
    public synchronized void refresh() {
        readSeconds = 0;
    }
}
