package app.reader.core.data.store;

import android.content.Context;

import com.evveza.adreader.service.api.ChapterApi;

import app.reader.core.ui.shelf.base.ReadStatsReporter;

/**
 * Whether a shelf book can be opened offline: its chapter is "locked" (needs the network) when
 * its text was never downloaded. Local (imported) books are never locked.
 */
public final class BookStatusChecker {
    private BookStatusChecker() {
    }

    /** chapterIndex is the chapter's id; 0 (never read) stands for the book's first chapter. */
    public static boolean isLocked(Context context, int bookId, int chapterIndex) {
        if (context == null || ReadStatsReporter.isBookLocal(bookId)) {
            return false;
        }
        int chapterId = chapterIndex > 0 ? chapterIndex : bookId + 1;
        return !ChapterApi.chapterFile(context, bookId, chapterId).exists();
    }
}
