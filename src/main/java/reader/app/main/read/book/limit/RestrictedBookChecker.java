package reader.app.main.read.book.limit;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Books the server marked as restricted (no detail page, no download, no cover): their ids are
 * kept in DefaultKV as a comma-separated list.
 */
public final class RestrictedBookChecker {
    static final String KEY_IDS = "restricted_book_ids";

    private RestrictedBookChecker() {
    }

    public static boolean isRestricted(int bookId) {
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
