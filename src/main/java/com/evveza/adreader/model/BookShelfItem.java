package com.evveza.adreader.model;

/**
 * One entry on the bookshelf: a book (from the server or imported from a file) with the reader's
 * place in it (chapter and offset, and the listening place), or one of the shelf's special tiles
 * (an ad, the "add more books" tile). The book type is also the shelf list's row type.
 */
public class BookShelfItem {

    /** A book from the server. */
    public static final int TYPE_NET = 1;
    /** A book imported from a file on the device. */
    public static final int TYPE_LOCAL = 2;
    /** An ad tile. */
    public static final int TYPE_AD = 3;
    /** The "add more books" tile. */
    public static final int TYPE_ADD_MORE = 4;

    private int bookId;
    private int bookType = TYPE_NET;
    private String bookName;
    private String author;
    private String bookCover;
    private String copyrightName;
    private String source;
    private String tips;
    private int chapterCount;
    /** The chapter being read (its id). */
    private int chapterIndex;
    private String chapterName;
    /** Where in the chapter the reader is. */
    private int displayOffset;
    /** How displayOffset counts (1: pages, 2: characters). */
    private int offsetType;
    private int listenChapterIndex;
    private int listenOffset;
    /** 1: finished. */
    private int fullFlag;
    /** 1: paid book. */
    private int feeState;
    /** 1: opened before. */
    private int read;
    /** Days since last read. */
    private int readTimer;
    private int readCount;
    /** When the book was last opened or put on the shelf (ms); the shelf shows newest first. */
    private long lastReadTime;

    public BookShelfItem() {
    }

    public BookShelfItem(int bookId, int bookType) {
        this.bookId = bookId;
        this.bookType = bookType;
    }

    public boolean isNetType() {
        return bookType == TYPE_NET;
    }

    public boolean isLocal() {
        return bookType == TYPE_LOCAL;
    }

    public boolean isAd() {
        return bookType == TYPE_AD;
    }

    public boolean isAddMore() {
        return bookType == TYPE_ADD_MORE;
    }

    public boolean isFinished() {
        return fullFlag == 1;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public void setListenChapterIndex(int listenChapterIndex) {
        this.listenChapterIndex = listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public void setListenOffset(int listenOffset) {
        this.listenOffset = listenOffset;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public int getFeeState() {
        return feeState;
    }

    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    /** 1 once the book has been opened. */
    public int isRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(int readTimer) {
        this.readTimer = readTimer;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }
}
