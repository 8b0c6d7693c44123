package app.base.reader.service.event;

/**
 * Posted on the EventBus when a shelf book's progress is sent to the cloud shelf.
 */
public class BookEvent {
    private final int bookId;

    public BookEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
