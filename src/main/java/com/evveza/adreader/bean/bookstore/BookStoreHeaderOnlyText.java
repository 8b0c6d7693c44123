/*
 * A read-only holder that only deserialization fills; there are no setters, and the other fields
 * keep their JSON names.
 */
package com.evveza.adreader.bean.bookstore;

import com.google.gson.annotations.SerializedName;

/** A store section header: title (text or image), subtitle and the "more" link. */
public class BookStoreHeaderOnlyText {
    private int id;
    /**
     * Either key fills this field; if both appear in one object, Gson keeps the later one.
     */
    @SerializedName(value = "displayName", alternate = {"title"})
    private String displayName;
    private String displayNameImgUrl;
    private String subTitle;
    private String rightSideText;
    private String jumpUrl;

    public int getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDisplayNameImgUrl() { return displayNameImgUrl; }
    public String getSubTitle() { return subTitle; }
    public String getRightSideText() { return rightSideText; }
    public String getJumpUrl() { return jumpUrl; }
}
