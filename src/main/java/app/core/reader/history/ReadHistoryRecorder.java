package app.core.reader.history;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.main.data.shelf.BookShelfRepository;

/**
 * Keeps the reading history's place of a book when the reader jumps to a chapter (catalog,
 * progress bar): the history entry takes the chapter (its start) and the time. A book without an
 * entry gets one from its shelf item; a book on neither is not recorded.
 */
public final class ReadHistoryRecorder {
    public static final ReadHistoryRecorder INSTANCE = new ReadHistoryRecorder();

    private String lastUserId = "";

    private ReadHistoryRecorder() {
    }

    /** userId: who reads (the last reader is kept); bookId / chapterId as decimal text. */
    public void record(Context context, String userId, String bookId, String chapterId) {
        int book = parse(bookId);
        int chapter = parse(chapterId);
        if (book <= 0 || chapter <= 0) return;
        lastUserId = userId == null ? "" : userId;
        BookReadHistoryDao dao = AppDatabase.getInstance().bookReadHistoryDao();
        BookReadHistoryItem item = dao.query(book);
        if (item == null) {
            BookShelfItem shelf = BookShelfRepository.getInstance().findBook(book);
            if (shelf == null) return;
            item = new BookReadHistoryItem();
            item.bookId = book;
            item.bookName = shelf.getBookName();
            item.bookCover = shelf.getBookCover();
            item.author = shelf.getAuthor();
            item.copyrightName = shelf.getCopyrightName();
            item.source = shelf.getSource();
            item.tips = shelf.getTips();
            item.chapterCount = shelf.getChapterCount();
            item.readCount = 1;
        }
        item.chapterIndex = chapter;
        item.displayOffset = 0;
        item.lastReadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        dao.save(item);
    }

    public String getLastUserId() {
        return lastUserId;
    }

    private static int parse(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
