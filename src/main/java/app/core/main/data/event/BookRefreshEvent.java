package app.core.main.data.event;

/** A book changed (bought chapters, ...): whoever shows it reloads it. */
public class BookRefreshEvent {
    private final int bookId;

    public BookRefreshEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
