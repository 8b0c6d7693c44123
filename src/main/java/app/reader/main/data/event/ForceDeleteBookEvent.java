package app.reader.main.data.event;

/**
 * Posted on the EventBus when a book is removed from the shelf by force (for example taken off
 * sale); screens showing that book close themselves.
 */
public class ForceDeleteBookEvent {
    private final int bookId;

    public ForceDeleteBookEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
