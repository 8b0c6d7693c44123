package reader.app.main.read.core.task;

import android.app.Activity;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.main.data.shelf.BookShelfRepository;

/**
 * The reading screen's record keeping: an opened book goes into the reading history (the history
 * screen's list), with its place, the time and how often it was opened.
 */
public class ReadPresenter {
    private final Activity activity;

    public ReadPresenter(Activity activity) {
        this.activity = activity;
    }

    /** Records that the shelf book bookId was opened (nothing for a book not on the shelf). */
    public void reportOpen(int bookId) {
        BookShelfItem book = BookShelfRepository.getInstance().findBook(bookId);
        if (book == null) return;
        BookReadHistoryDao dao = AppDatabase.getInstance().bookReadHistoryDao();
        BookReadHistoryItem item = dao.query(bookId);
        int readCount = item == null ? 0 : item.readCount;
        if (item == null) item = new BookReadHistoryItem();
        item.bookId = bookId;
        item.bookName = book.getBookName();
        item.bookCover = book.getBookCover();
        item.author = book.getAuthor();
        item.copyrightName = book.getCopyrightName();
        item.source = book.getSource();
        item.tips = book.getTips();
        item.chapterCount = book.getChapterCount();
        item.chapterIndex = book.getChapterIndex();
        item.displayOffset = book.getDisplayOffset();
        item.lastReadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        item.readCount = readCount + 1;
        dao.save(item);
    }

    public Activity getActivity() {
        return activity;
    }
}
