package app.reader.main.read.timing;

/** When the current reading session started (wall-clock millis; 0 = no session). */
public final class ReadTimeRecorder {
    private static final ReadTimeRecorder INSTANCE = new ReadTimeRecorder();
    private volatile long startTime;

    private ReadTimeRecorder() {
    }

    public static ReadTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Seconds read in the current session, 0 without one. */
    public long getReadSeconds() {
        long start = startTime;
        return start <= 0 ? 0 : Math.max(0, (System.currentTimeMillis() - start) / 1000);
    }
}
