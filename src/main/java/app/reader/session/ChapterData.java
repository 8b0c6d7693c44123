package app.reader.session;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A chapter the page engine asked for, with its pay info: what the unlock page shows over a paid
 * chapter the server did not deliver (its text stays with the page engine once it is bought).
 */
public class ChapterData {
    private static final Gson GSON = new Gson();

    private final int bookId;
    private final int chapterId;
    private final String chapterName;
    private final DLChapterPayInfo payInfo;

    public ChapterData(int bookId, int chapterId, String chapterName, DLChapterPayInfo payInfo) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName == null ? "" : chapterName;
        this.payInfo = payInfo;
    }

    /**
     * The locked chapter of a chapter download's refusal: the answer carries the chapter's pay
     * info; null when it does not (a failure, not a refusal to sell).
     */
    static ChapterData refused(int bookId, int chapterId, ApiResponse answer) {
        if (answer == null || answer.getCode() == 0 || answer.getData() == null) return null;
        JsonElement data = GSON.toJsonTree(answer.getData());
        if (!data.isJsonObject() || !data.getAsJsonObject().has("payInfo")) return null;
        JsonObject obj = data.getAsJsonObject();
        DLChapterPayInfo payInfo = GSON.fromJson(obj.get("payInfo"), DLChapterPayInfo.class);
        if (payInfo == null) return null;
        JsonElement name = obj.get("chapterName");
        return new ChapterData(bookId, chapterId, name == null || name.isJsonNull() ? payInfo.getChapterName()
                : name.getAsString(), payInfo);
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }
}
