/*
 * Holds one book row for a list page. pos and jumpUrl are public and any caller may change them,
 * while the book's fields are private and reachable only through getters.
 */
package com.evveza.adreader.bean.rankList;

/** A book row of a category (list-level) page; pos is its row, set by the adapter. */
public class RankListBean {
    /**
     * Stays 0 until something assigns it.
     */
    public int pos;
    /**
     * Public like pos, so it can be assigned after parsing.
     */
    public String jumpUrl;
    private int bookId;
    private String bookName;
    private String bookPic;
    private String introOrRec;
    private String classifySecondName;
    private int fullFlag;
    private String wordsDesc;
    private String iconUrl;
    private int iconId;
    private int source;

    public int getBookId() { return bookId; }
    public String getBookName() { return bookName; }
    public String getBookPic() { return bookPic; }
    public String getIntroOrRec() { return introOrRec; }
    public String getClassifySecondName() { return classifySecondName; }
    public int getFullFlag() { return fullFlag; }
    public String getWordsDesc() { return wordsDesc; }
    public String getIconUrl() { return iconUrl; }
    public int getIconId() { return iconId; }
    public int getSource() { return source; }
}
