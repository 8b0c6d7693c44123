package app.base.reader.service.stat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chapter ad configuration: whether the reading page shows ads (open 1), after how many
 * chapters of a book they start (chapterStep: chapters 1..chapterStep show none), and the
 * full-page slot between pages: one after every pageStep turned pages (0: none), taken in turn by
 * the screenCards (CARD_AD the full-page ad, CARD_TAKE_BOX the treasure box, CARD_SIGN the sign card).
 */
public class ChapterAdsCfg {
    public static final int CARD_AD = 0;
    public static final int CARD_TAKE_BOX = 1;
    public static final int CARD_SIGN = 2;

    @SerializedName("open")
    public int open;
    @SerializedName("chapterStep")
    public int chapterStep;
    @SerializedName("pageStep")
    public int pageStep;
    @SerializedName("screenCards")
    public List<Integer> screenCards;
}
