package core.app.reader.service.book;

import app.core.main.data.shelf.BookShelfRepository;

/** Keeps the shelf in step with the cloud shelf while the main screen lives. */
public class BookSyncManager {
    private static final BookSyncManager instance = new BookSyncManager();

    public static BookSyncManager getInstance() {
        return instance;
    }

    /** Sends the shelf's last changes and stops. */
    public void release() {
        BookShelfRepository.getInstance().syncToCloud();
    }
}
