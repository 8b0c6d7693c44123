/*
 * Gson wrapper that maps the JSON "data" array to a list of RecommendBook.
 */
package app.recommend.chapterend.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendListResponse {
    @SerializedName("data")
    public List<RecommendBook> books;
}
