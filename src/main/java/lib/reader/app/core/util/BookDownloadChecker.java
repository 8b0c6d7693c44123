package lib.reader.app.core.util;

import android.content.Context;

import com.evveza.adreader.service.api.ChapterApi;

import java.io.File;

/**
 * Whether a chapter is on the device, where the chapter download keeps it
 * ({@link ChapterApi#chapterFile}) and the reader opens it without the network.
 */
public final class BookDownloadChecker {

    private BookDownloadChecker() {
    }

    /** True when the chapter has been downloaded (a non-empty file). */
    public static boolean isCached(Context context, int bookId, int chapterId) {
        if (context == null || bookId <= 0 || chapterId <= 0) {
            return false;
        }
        File file = ChapterApi.chapterFile(context, bookId, chapterId);
        return file.isFile() && file.length() > 0;
    }
}
