/*
 * Holds one book's reading position for upload: book id, chapter index, display offset, a
 * formatted time and a source string. All of them are set at construction and only read
 * afterwards.
 */
package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.common.util.Util;

/**
 * A reading position waiting to be sent to the cloud shelf.
 */
public class CloudyBookReportBean {
    private int bookId;
    private int chapterIndex;
    private int displayOffset;
    private String updateTime;
    private String source;

    /**
     * Leaves every int at 0 and both strings null.
     */
    public CloudyBookReportBean() {
    }

    public CloudyBookReportBean(int bookId, int chapterIndex, int displayOffset, String updateTime, String source) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.displayOffset = displayOffset;
        this.updateTime = updateTime;
        this.source = source;
    }

    /** The book's place as it stands now. */
    public CloudyBookReportBean(BookShelfItem item) {
        // The time is read from the clock when this runs, so it marks when the bean was built, not
        // when the item last changed.
        this(item.getBookId(), item.getChapterIndex(), item.getDisplayOffset(),
                Util.Time.millis2String(System.currentTimeMillis()), item.getSource());
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }
}
