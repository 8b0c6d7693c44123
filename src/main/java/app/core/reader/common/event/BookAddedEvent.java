package app.core.reader.common.event;

/** A book was put on the shelf. */
public class BookAddedEvent {
    private final int bookId;

    public BookAddedEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
