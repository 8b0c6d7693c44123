package app.core.reader.data.remote.model.book;

/**
 * A book in a shelf or store section list (from the server).
 */
public class BookInfoBean {
    public int bookId;
    /** The section entry's id (for the statistics). */
    public int secItemId;
    public String bookName;
    public String coverUrl;
    public String intro;
    public String recommendDesc;
    public String categoryName;
    /** Comma-separated tags. */
    public String tags;
    /** 0: ongoing, otherwise finished. */
    public int finishStatus;
    public int wordCount;
    /** The popularity figure and its unit. */
    public String exponent;
    public String exponentUnit;
    /** 1: a tap opens the reader; otherwise the detail page. */
    public int readMode;
    public String traceId;
}
