package reader.app.ad.state;

/** Whether a reading screen is open (the ad code holds back full-screen ads meanwhile). */
public final class ReadStateFlags {
    private static volatile boolean reading;

    private ReadStateFlags() {
    }

    public static void setReading(boolean isReading) {
        reading = isReading;
    }

    public static boolean isReading() {
        return reading;
    }
}
