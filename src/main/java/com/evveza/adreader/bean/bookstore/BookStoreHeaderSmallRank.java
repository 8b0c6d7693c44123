/*
 * A flat, read-only holder with no setters, so only deserialization fills it. The tab's own ids
 * (rank, classify, sub, source) sit beside the header's shared texts.
 */
package com.evveza.adreader.bean.bookstore;

/** One rank tab of the store's two-rank header, with the header's title texts. */
public class BookStoreHeaderSmallRank {
    private int id;
    private int rankId;
    private int classifyId;
    private int subId;
    private int source;
    /**
     * The header's title; rankDisplayName is this tab's own name, optionally as an image.
     */
    private String displayName;
    private String rankDisplayName;
    private String rankDisplayNameImgUrl;
    private String subTitle;
    private String rightSideText;
    /**
     * Its key differs from jumpUrl in the text-only header, so the JSON must use this name.
     */
    private String rightSideJumpUrl;

    public int getId() { return id; }
    public int getRankId() { return rankId; }
    public int getClassifyId() { return classifyId; }
    public int getSubId() { return subId; }
    public int getSource() { return source; }
    public String getDisplayName() { return displayName; }
    public String getRankDisplayName() { return rankDisplayName; }
    public String getRankDisplayNameImgUrl() { return rankDisplayNameImgUrl; }
    public String getSubTitle() { return subTitle; }
    public String getRightSideText() { return rightSideText; }
    public String getRightSideJumpUrl() { return rightSideJumpUrl; }
}
