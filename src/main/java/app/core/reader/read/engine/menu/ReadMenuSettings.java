package app.core.reader.read.engine.menu;

/**
 * The reading place the "continue reading" notice shows: book id and name, chapter id, how far
 * into the chapter (percent) and whether the notice is on.
 */
public class ReadMenuSettings {
    private final String bookId;
    private final String bookName;
    private final String chapterId;
    private final int pagePercent;
    private boolean pushState;

    public ReadMenuSettings(String bookId, String bookName, String chapterId, int pagePercent) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.pagePercent = pagePercent;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getPagePercent() {
        return pagePercent;
    }

    public void setPushState(boolean on) {
        pushState = on;
    }

    public boolean getPushState() {
        return pushState;
    }
}
