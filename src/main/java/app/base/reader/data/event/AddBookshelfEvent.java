package app.base.reader.data.event;

/**
 * Posted on the EventBus when a book is added to the shelf, so that open screens showing it as a
 * temporary book can mark it as kept.
 */
public class AddBookshelfEvent {
    private final int bookId;

    public AddBookshelfEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
