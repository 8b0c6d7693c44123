package app.core.base.book.cache;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.ChapterApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the chapters after the reader's place stored on the device, so turning on to them does
 * not wait for the network: refresh fetches the next chapters not stored yet, in the background.
 */
public final class ChapterCacheManager {
    /** How many chapters after the open one are kept ready. */
    static final int AHEAD = 2;
    private static final ChapterCacheManager INSTANCE = new ChapterCacheManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private ChapterCacheManager() {
    }

    public static ChapterCacheManager getInstance() {
        return INSTANCE;
    }

    /** chapterId is the open chapter (book id + number); fetches the next AHEAD that are missing. */
    public void refresh(final int bookId, final int chapterId) {
        final Context context = EvveZaApplication.getContext();
        if (context == null || bookId <= 0 || chapterId <= bookId) return;
        worker.execute(() -> {
            for (int id = chapterId + 1; id <= chapterId + AHEAD; id++) {
                if (ChapterApi.chapterFile(context, bookId, id).isFile()) continue;
                if (!ChapterApi.instance().downloadChapter(context, bookId, "cache", id, false, false)) break;
            }
        });
    }
}
