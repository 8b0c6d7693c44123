package com.evveza.adreader.bean.chapter;

/**
 * One chapter of a book's catalogue.
 */
public class ChapterInfo {

    private int chapterID;
    private String chapterName;

    public ChapterInfo() {
    }

    public ChapterInfo(int chapterID, String chapterName) {
        this.chapterID = chapterID;
        this.chapterName = chapterName;
    }

    public int getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    /** The number of chapters of the catalogue this chapter belongs to (0 while unknown). */
    private int chapterCount;

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
