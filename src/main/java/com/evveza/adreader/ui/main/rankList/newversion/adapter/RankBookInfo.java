package com.evveza.adreader.ui.main.rankList.newversion.adapter;

/**
 * One row of the rank list: a ranked book as the rank endpoints answer it; the banner, screening,
 * no-content and foot rows use the same type (banner/screening fields, or empty placeholders).
 */
public class RankBookInfo {
    public int bookId;
    public String bookName;
    public String coverUrl;
    /** 0 serial, 1 finished. */
    public Integer status;
    public String category;
    public String wordsText;
    /** Reader count, or "number-label" for the recommend badge. */
    public String sentiment;
    public String viewPoint;
    public int rank;
    /** Banner row: image URL, or a tag that picks a bundled banner. */
    public String bannerUrl;
    public String tag;
    /** Screening row: its label and the chosen value. */
    public String screenTitle;
    public String screenValue;
    /** 1 opens the reader on tap instead of the detail page. */
    public int readMode;
}
