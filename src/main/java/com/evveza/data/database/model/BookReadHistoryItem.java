package com.evveza.data.database.model;

/**
 * One book in the reading history (books read, on the shelf or not), newest first.
 */
public class BookReadHistoryItem {

    public int bookId;
    public String bookName;
    public String bookCover;
    public String author;
    public String copyrightName;
    public String source;
    public String tips;
    public int chapterCount;
    /** The chapter read last (its id). */
    public int chapterIndex;
    public int displayOffset;
    /** When it was read last, ms as text. */
    public String lastReadTime;
    public int readCount;
    /** 1: updates of the book may be pushed to the reader. */
    public int pushState;

    public int getBookId() {
        return bookId;
    }

    public String getSource() {
        return source;
    }
}
