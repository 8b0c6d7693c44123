package app.base.reader.service.shelf;

import android.app.Activity;

import app.core.main.data.shelf.BookShelfRepository;

/**
 * Readies the shelf when its page is first shown: the shelf's books are read in from the
 * database once per process.
 */
public final class ShelfHelper {
    private static final ShelfHelper INSTANCE = new ShelfHelper();
    private boolean initialized;

    private ShelfHelper() {
    }

    public static ShelfHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity) {
        if (initialized || activity == null) {
            return;
        }
        initialized = true;
        BookShelfRepository.getInstance().refreshData();
    }
}
