package core.reader.ad.business.tracker;

/** Minutes the reading screen has been open in this run (one tick a minute from the time-tick broadcast). */
public final class ReadStateTracker {
    private static final ReadStateTracker INSTANCE = new ReadStateTracker();
    private int minutes;

    private ReadStateTracker() {
    }

    public static ReadStateTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onMinuteTick() {
        minutes++;
    }

    public synchronized int getMinutes() {
        return minutes;
    }
}
