package app.core.reader.util;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.config2.AppInfo;

/**
 * The book read last, as the reader stores it when it leaves a book: its id, whether it is on the
 * shelf, and (for a book not on the shelf) the display offset to reopen it at.
 */
public class ReadSession {
    private static final ReadSession instance = new ReadSession();

    public static ReadSession getInstance() {
        return instance;
    }

    /** The id of the book read last, "" when none. */
    public String getLastBookId() {
        return AppInfo.getString("shortcut_last_book_id", "");
    }

    public boolean isInShelf() {
        return AppInfo.getBoolean("shortcut_last_book_is_in_book_shelf", false);
    }

    /** The display offset saved for a book read last that is not on the shelf. */
    public int getLastOffset() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("shortcut_last_book_Offset", 0);
    }
}
