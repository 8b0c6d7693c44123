package app.core.reader.data.mark;

import android.content.Context;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's bookmarks, newest first, kept in DefaultKV as JSON per book. A page is marked when a
 * bookmark of its chapter falls within its character range.
 */
public class MarkEngine {
    static final String KEY_PREFIX = "book_marks_";
    private final DefaultKV kv;
    private final int bookId;

    public MarkEngine(Context context, int bookId) {
        this.kv = DefaultKV.getInstance(context.getApplicationContext());
        this.bookId = bookId;
    }

    public List<BookMarkItem> getMarks() {
        String json = kv.getValue(KEY_PREFIX + bookId, "");
        if (json == null || json.isEmpty()) return new ArrayList<>();
        List<BookMarkItem> marks = new Gson().fromJson(json, new TypeToken<List<BookMarkItem>>() {}.getType());
        return marks == null ? new ArrayList<>() : marks;
    }

    /** Adds a bookmark unless the page (chapter, start..end) already has one; true when added. */
    public boolean addMark(BookMarkItem item, int pageEndOffset) {
        if (item == null || isMarked(item.chapterId, item.offset, pageEndOffset)) return false;
        List<BookMarkItem> marks = getMarks();
        marks.add(0, item);
        kv.putValue(KEY_PREFIX + bookId, new Gson().toJson(marks));
        return true;
    }

    public boolean isMarked(int chapterId, int startOffset, int endOffset) {
        for (BookMarkItem mark : getMarks()) {
            if (mark.chapterId == chapterId && mark.offset >= startOffset
                    && (mark.offset < endOffset || mark.offset == startOffset)) {
                return true;
            }
        }
        return false;
    }
}
