/*
 * Gson model for one recommended book. Each field maps to the JSON key in its SerializedName
 * annotation, and a missing key leaves the default of 0 or null. state holds the completion status
 * and classifyOrTag holds a category or tag.
 */
package app.recommend.chapterend.model;

import com.google.gson.annotations.SerializedName;

public class RecommendBook {
    @SerializedName("bookId")
    public int bookId;

    /**
     * 书本完本状态
     */
    @SerializedName("state")
    public int state;

    @SerializedName("firstChapterId")
    public String firstChapterId;//第一章id
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("bookPic")
    public String bookPic;
    @SerializedName("classifyOrTag")
    public String classifyOrTag;//书本分类或标签
    /**
     * 书本简介 或 推荐语
     */
    @SerializedName("introOrRec")
    public String introOrRec;

    /**
     * 作者名称
     */
    @SerializedName("authorName")
    public String authorName;
    @SerializedName("jumpUrl")
    public String jumpUrl;
}
