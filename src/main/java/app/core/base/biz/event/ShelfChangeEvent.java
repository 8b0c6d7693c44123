package app.core.base.biz.event;

/** A book on the shelf or reading screen changed: action ("deleteBook", "buySucceed"), the chapter concerned, the book. */
public class ShelfChangeEvent {
    private final String action;
    private final int chapterId;
    private final int bookId;

    public ShelfChangeEvent(String action, int chapterId, int bookId) {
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
