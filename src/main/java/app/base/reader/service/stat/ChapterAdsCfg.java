package app.base.reader.service.stat;

import com.google.gson.annotations.SerializedName;

/**
 * The chapter ad configuration: whether chapter-end ads show and after how many chapters.
 */
public class ChapterAdsCfg {
    @SerializedName("open")
    public int open;
    @SerializedName("chapterStep")
    public int chapterStep;
}
