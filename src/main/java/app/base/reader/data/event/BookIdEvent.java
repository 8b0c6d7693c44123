package app.base.reader.data.event;

/** A reading screen opened this book; hashCode tells which screen, so an older screen of the same book can close. */
public class BookIdEvent {
    private final int bookId;
    private final int hashCode;

    public BookIdEvent(int bookId, int hashCode) {
        this.bookId = bookId;
        this.hashCode = hashCode;
    }

    public int getBookId() {
        return bookId;
    }

    public int getHashCode() {
        return hashCode;
    }
}
