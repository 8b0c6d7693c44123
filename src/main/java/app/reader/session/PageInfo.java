package app.reader.session;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: its chapter, place in the chapter (index of count pages), the
 * character offset where it starts in the chapter text, and its lines. pageType (also readable
 * as type) says what the page shows: TEXT, SCREEN_AD (a full-page ad between pages), LOCK (the
 * chapter must be unlocked), LOADING, ERROR.
 */
public class PageInfo {
    public static final int TEXT = 1;
    public static final int SCREEN_AD = 2;
    public static final int LOCK = 3;
    public static final int LOADING = 6;
    public static final int ERROR = 7;

    public int chapterId;
    public String chapterName = "";
    public int index;
    public int count;
    public int startOffset;
    public int endOffset;
    public int pageType = TEXT;
    public int type = TEXT;
    public final List<String> lines = new ArrayList<>();

    public PageInfo(int chapterId, int pageType) {
        this.chapterId = chapterId;
        this.pageType = pageType;
        this.type = pageType;
    }

    /** The page's text, its lines joined. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) sb.append(line);
        return sb.toString();
    }
}
