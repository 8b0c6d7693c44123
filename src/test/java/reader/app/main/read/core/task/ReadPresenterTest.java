/*
 * Adds a book to BookShelfRepository, reports it opened twice through ReadPresenter and changes
 * its display offset in between. It then reads the history row from AppDatabase, and a book not on
 * the shelf must leave no row.
 */
package reader.app.main.read.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.main.data.shelf.BookShelfRepository;

/** Opening a shelf book puts it into the reading history with its place and open count; other books are not recorded. */
@RunWith(RobolectricTestRunner.class)
public class ReadPresenterTest {

    @Test
    public void openedShelfBookIsRecordedWithItsPlaceAndCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfRepository shelf = BookShelfRepository.getInstance();
        shelf.refreshData();
        BookInfo info = new BookInfo();
        info.setSiteBookID(110000);
        info.setName("Book");
        // The test later expects 110003 as the row's chapterIndex.
        shelf.addBook(info, 110003, 42, true, false, false);
        ReadPresenter presenter = new ReadPresenter(activity);

        presenter.reportOpen(110000);
        BookShelfItem item = shelf.findBook(110000);
        // Changing the shelf item between the two opens shows that the second open reads the
        // item's current offset, so the row ends with 99.
        item.setDisplayOffset(99);
        presenter.reportOpen(110000);
        presenter.reportOpen(999);

        BookReadHistoryItem row = AppDatabase.getInstance().bookReadHistoryDao().query(110000);
        // Two opens of 110000 give 2; the open of 999, which is not on the shelf, counts for
        // nothing.
        assertEquals(2, row.readCount);
        assertEquals(110003, row.chapterIndex);
        assertEquals(99, row.displayOffset);
        assertNull(AppDatabase.getInstance().bookReadHistoryDao().query(999));
    }
}
