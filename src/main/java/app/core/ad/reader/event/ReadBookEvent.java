package app.core.ad.reader.event;

/** Something happened to a book on the reading screen: action ("buySucceed", "deleteBook"), the chapter concerned, the book. */
public class ReadBookEvent {
    private final String action;
    private final int chapterId;
    private final int bookId;

    public ReadBookEvent(String action, int chapterId, int bookId) {
        this.action = action;
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    public String getAction() {
        return action;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getBookId() {
        return bookId;
    }
}
