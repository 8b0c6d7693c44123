package core.app.reader.service.event;

/** The reader is near a locked chapter: the unlock ad for it is loaded ahead. */
public class UnlockPreLoadEvent {
    public final int bookId;
    public final int chapterId;
    public final String trace;

    public UnlockPreLoadEvent(int bookId, int chapterId, String trace) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.trace = trace;
    }
}
