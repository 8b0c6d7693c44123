/*
 * Holds one imported book's record as four plain fields with matching getters and setters; no
 * value is checked, so a null name or path is stored and returned as given.
 */
package com.evveza.adreader.model;

/**
 * An imported TXT book as the book database keeps it (table "LocalBookItem").
 */
public class LocalBookItem {
    /**
     * Nothing here assigns the id, so it stays 0 until setBookId is called.
     */
    private int bookId;
    private String bookName;
    private String filePath;
    private long createTime;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
