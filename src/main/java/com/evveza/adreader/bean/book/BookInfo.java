/*
 * Holds a shelf candidate's display and statistics fields, one getter and setter per field, with
 * no checks, so any value, null text included, passes through unchanged. Two ids travel together:
 * id names the recommendation entry and siteBookID the book itself, so the two must not be
 * swapped. Completion is stored twice, as the int fullFlag and the boolean finished, and setting
 * one does not change the other.
 */
package com.evveza.adreader.bean.book;

/**
 * A book about to be put on the shelf (from the store, a recommendation, the cloud shelf or the
 * detail page).
 */
public class BookInfo {

    /** The recommendation entry id. */
    private int id;
    /** The book id. */
    private int siteBookID;
    private String name;
    private String author;
    /** Cover. */
    private String imageUrl;
    private String copyrightName;
    /** How the book reached the reader (for the statistics). */
    private String source;
    private String tips;
    /**
     * Stays 0 unless set.
     */
    private int chapterCount;
    private String latestChapterName;
    /** 1: finished. */
    private int fullFlag;
    /**
     * Independent of fullFlag; nothing keeps the two in step.
     */
    private boolean finished;
    /** 1: opened before. */
    private int isRead;
    /** Days since last read. */
    private int readTimer;
    /** The book's type: 1 free, 2 paid, 3 free for VIP users (BookDetailActivity's book types). */
    private int feeState;
    private String classifyTag;
    /**
     * Kept as text, so its format is whatever the sender supplies.
     */
    private String scoreReaders;
    private String unit;
    /**
     * A string, not a parsed colour int.
     */
    private String bottomColour;
    private String bottomText;
    /** The shelf section it was recommended in. */
    private String sectionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSiteBookID() {
        return siteBookID;
    }

    public void setSiteBookID(int siteBookID) {
        this.siteBookID = siteBookID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    /**
     * Reads only the boolean: a book with fullFlag 1 whose finished was never set returns false
     * here.
     */
    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * A whole number of days; 0 is also the value when it was never set.
     */
    public int getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(int readTimer) {
        this.readTimer = readTimer;
    }

    public int getFeeState() {
        return feeState;
    }

    /**
     * No range check: a value such as 0 or 4 is stored as given, outside the three book types.
     */
    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    public String getClassifyTag() {
        return classifyTag;
    }

    public void setClassifyTag(String classifyTag) {
        this.classifyTag = classifyTag;
    }

    public String getScoreReaders() {
        return scoreReaders;
    }

    public void setScoreReaders(String scoreReaders) {
        this.scoreReaders = scoreReaders;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBottomColour() {
        return bottomColour;
    }

    public void setBottomColour(String bottomColour) {
        this.bottomColour = bottomColour;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getSectionId() {
        return sectionId;
    }

    /**
     * Stored as text, like the other ids from the server that are kept as strings.
     */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
