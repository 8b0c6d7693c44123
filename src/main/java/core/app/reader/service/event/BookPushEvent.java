package core.app.reader.service.event;

/**
 * Posted on the event bus when a book's update push was switched on from a page: where it was
 * switched (trace), the book, and the book's name and cover when the sender knows them.
 */
public class BookPushEvent {
    public final String trace;
    public final int bookId;
    public final String bookName;
    public final String cover;

    public BookPushEvent(String trace, int bookId, String bookName, String cover) {
        this.trace = trace;
        this.bookId = bookId;
        this.bookName = bookName;
        this.cover = cover;
    }
}
