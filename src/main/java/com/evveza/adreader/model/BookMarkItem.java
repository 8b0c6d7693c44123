package com.evveza.adreader.model;

/** A bookmark: the book, chapter and character offset of the marked page, its chapter name, the page's first words and when it was made. */
public class BookMarkItem {
    public int bookId;
    public int chapterId;
    public int offset;
    public String chapterName = "";
    public String text = "";
    public long time;

    public BookMarkItem() {
    }

    public BookMarkItem(int bookId, int chapterId, int offset, String chapterName, String text) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.offset = offset;
        this.chapterName = chapterName == null ? "" : chapterName;
        this.text = text == null ? "" : text;
        this.time = System.currentTimeMillis();
    }
}
