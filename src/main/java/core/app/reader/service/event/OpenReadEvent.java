package core.app.reader.service.event;

/** Opens the reader on a book from wherever it was asked (from: the trace of the place). */
public class OpenReadEvent {
    private final int bookId;
    private final String from;
    private final int freeState;

    public OpenReadEvent(int bookId, String from, int freeState) {
        this.bookId = bookId;
        this.from = from;
        this.freeState = freeState;
    }

    public int getBookId() {
        return bookId;
    }

    public String getFrom() {
        return from;
    }

    public int getFreeState() {
        return freeState;
    }
}
