package app.core.reader.data.event;

/** A whole-book download started for a book. */
public class BookDownloadEvent {
    private final int bookId;

    public BookDownloadEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
