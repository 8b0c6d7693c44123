package app.core.read.data.event;

/** The cached chapter text of a book was deleted. */
public class ChapterContDeletedEvent {
    private final int bookId;

    public ChapterContDeletedEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
