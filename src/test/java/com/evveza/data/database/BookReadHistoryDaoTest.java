/*
 * Saves four reads of three books through AppDatabase's BookReadHistoryDao, then checks
 * queryLatest and query. Saving book 1 again replaces its row, so three rows remain, and
 * queryLatest orders them by the newest lastReadTime.
 */
package com.evveza.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The reading history: one row per book, newest read first, limited. */
@RunWith(RobolectricTestRunner.class)
public class BookReadHistoryDaoTest {

    private static BookReadHistoryItem item(int bookId, long readAt) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = bookId;
        item.bookName = "book" + bookId;
        // All four times have four digits, so ordering them as text or as numbers gives the same
        // result.
        item.lastReadTime = String.valueOf(readAt);
        return item;
    }

    @Test
    public void newestFirstOneRowPerBookAndLimited() {
        BookReadHistoryDao dao = AppDatabase.getInstance().bookReadHistoryDao();
        dao.save(item(1, 1000));
        dao.save(item(2, 3000));
        dao.save(item(3, 2000));
        // Book 1 is read again at 4000. It replaces its earlier row from 1000 rather than adding a
        // second row.
        dao.save(item(1, 4000));
        List<BookReadHistoryItem> latest = dao.queryLatest(2);
        assertEquals(2, latest.size());
        // The order is 4000 (book 1), 3000 (book 2), 2000 (book 3), and the limit of 2 keeps the
        // first two.
        assertEquals(1, latest.get(0).bookId);
        assertEquals(2, latest.get(1).bookId);
        assertEquals(3, dao.queryLatest(10).size());
        assertEquals("4000", dao.query(1).lastReadTime);
        // An id that was never saved returns null.
        assertNull(dao.query(99));
    }
}
