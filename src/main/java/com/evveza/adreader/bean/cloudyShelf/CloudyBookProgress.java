package com.evveza.adreader.bean.cloudyShelf;

/** A book's reading place saved in the cloud: chapter id (0 = none), its name and the offset in it. */
public class CloudyBookProgress {
    private int bookId;
    private int chapterId;
    private String chapterName;
    private int offset;

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName == null ? "" : chapterName;
    }

    public int getOffset() {
        return offset;
    }
}
