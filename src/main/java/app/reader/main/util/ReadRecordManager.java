package app.reader.main.util;

/**
 * This run's reading record: the last display offset of a temporary book (for the shortcut), and
 * whether the user has read long enough (over five minutes in one session) for the "read enough"
 * rules (rating prompts, exit offers).
 */
public final class ReadRecordManager {
    private static final ReadRecordManager INSTANCE = new ReadRecordManager();

    public int lastOffset;
    private boolean readEnough;

    private ReadRecordManager() {
    }

    public static ReadRecordManager getInstance() {
        return INSTANCE;
    }

    public void setReadEnough(boolean readEnough) {
        this.readEnough = readEnough;
    }

    public boolean isReadEnough() {
        return readEnough;
    }
}
