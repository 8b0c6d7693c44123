package reader.app.main.read.core.page.record.state;

/**
 * Which book the reading screen records pages for: inactive until the screen has resolved its
 * book (onOpenBook), so nothing is recorded against a book that failed to open.
 */
public final class ReadPageRecorder {
    private static final ReadPageRecorder INSTANCE = new ReadPageRecorder();

    private boolean active;
    private int bookId;
    private long openedAt;

    private ReadPageRecorder() {
    }

    public static ReadPageRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized boolean isActive() {
        return active;
    }

    /** The screen opened bookId: recording starts for it. */
    public synchronized void onOpenBook(int bookId) {
        this.bookId = bookId;
        this.openedAt = System.currentTimeMillis();
        this.active = true;
    }

    public synchronized int getBookId() {
        return active ? bookId : 0;
    }

    public synchronized long getOpenedAt() {
        return openedAt;
    }
}
