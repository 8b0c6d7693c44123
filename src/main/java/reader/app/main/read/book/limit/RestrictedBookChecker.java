package reader.app.main.read.book.limit;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.reader.core.ui.shelf.base.ReadStatsReporter;

/**
 * Books the reader opens without detail page, download, cover or sharing: local books imported
 * from a file (the reader's isLocalBook), and those the server marked as restricted, whose ids are
 * kept in DefaultKV as a comma-separated list.
 */
public final class RestrictedBookChecker {
    static final String KEY_IDS = "restricted_book_ids";

    private RestrictedBookChecker() {
    }

    public static boolean isRestricted(int bookId) {
        if (ReadStatsReporter.isBookLocal(bookId)) return true;
        String ids = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_IDS, "");
        if (ids == null || ids.isEmpty()) return false;
        for (String id : ids.split(",")) {
            if (id.trim().equals(String.valueOf(bookId))) return true;
        }
        return false;
    }

    public static void setRestricted(String commaSeparatedIds) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_IDS, commaSeparatedIds == null ? "" : commaSeparatedIds);
    }
}
