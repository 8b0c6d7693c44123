package app.core.reader.data.event;

/** The reader added the open book to the shelf. */
public class BookAddEvent {
    private final int bookId;

    public BookAddEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
