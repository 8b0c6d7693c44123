package com.evveza.adreader.bean.book;

import com.evveza.adreader.bean.chapter.ChapterInfo;

/**
 * A book as the detail page shows it (from the server's book detail).
 */
public class Book {

    private int id;
    private String bookName;
    private String authorName;
    private String bookPic;
    private String intro;
    /** The editor's recommendation, shown instead of the intro when set. */
    private String recommend;
    private String latestChapterName;
    private String copyrightName;
    private String source;
    private int chapterCount;
    /** 1: finished. */
    private int fullFlag;
    /** 1: paid book. */
    private int isFee;
    /** 1: free for VIP members. */
    private int isVipFree;
    /** The chapter reading starts at. */
    private ChapterInfo chapterInfo;

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getIntro() {
        return intro;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getSource() {
        return source;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getIsFee() {
        return isFee;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }
}
