/*
 * Drives the BookShelfRepository singleton over the app database. Books are added with addBook,
 * changed with saveItem and removed with deleteBook, then read back through the item list,
 * findBook and the DAO. setUp reloads the shelf with refreshData so each test starts from what the
 * database holds.
 */
package app.core.main.data.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.data.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The shelf's order, its tiles, progress kept on re-adding, and removal, over the database. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfRepositoryTest {

    private final BookShelfRepository shelf = BookShelfRepository.getInstance();

    @Before
    public void setUp() {
        shelf.refreshData();
    }

    private static BookInfo book(int id, String name) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(id);
        info.setName(name);
        return info;
    }

    @Test
    public void newestBookFirstAndAddMoreTileLast() throws Exception {
        assertEquals(0, shelf.getBookCount());
        assertTrue(shelf.addBook(book(101, "A"), 1001, 0, true, false, false));
        // A short pause gives the two books different add times, so the newest-first order is
        // fixed.
        Thread.sleep(2);
        assertTrue(shelf.addBook(book(202, "B"), 2001, 0, true, false, false));
        // The count includes the trailing add-more tile, which getIds leaves out.
        assertEquals(3, shelf.getBookCount());
        assertEquals(202, shelf.getItem(0).getBookId());
        assertEquals(101, shelf.getItem(1).getBookId());
        assertTrue(shelf.getItem(2).isAddMore());
        assertEquals(Arrays.asList(202, 101), shelf.getIds());
    }

    @Test
    public void readdingKeepsThePlaceUnlessReset() {
        shelf.addBook(book(7, "C"), 70, 5, true, false, false);
        BookShelfItem item = shelf.findBook(7);
        item.setChapterIndex(75);
        shelf.saveItem(item);
        // Re-adding a shelved book returns false and keeps the saved chapter 75; refreshData
        // confirms the value was kept in the database.
        assertFalse(shelf.addBook(book(7, "C"), 70, 0, true, false, false));
        shelf.refreshData();
        assertEquals(75, shelf.findBook(7).getChapterIndex());
        // With the fifth argument true, the chapter is put back to the given 70.
        shelf.addBook(book(7, "C"), 70, 0, true, true, false);
        assertEquals(70, shelf.findBook(7).getChapterIndex());
    }

    @Test
    public void deletedBookLeavesShelfAndDatabase() {
        shelf.addBook(book(9, "D"), 90, 0, true, false, false);
        // With true as the second argument the book is removed from the database as well, as the
        // DAO check shows.
        shelf.deleteBook(9, true);
        assertFalse(shelf.isInShelf(9));
        assertNull(shelf.findBook(9));
        assertEquals(0, AppDatabase.getInstance().bookDao().getBookIds().length);
        assertEquals(0, shelf.getBookCount());
    }

    @Test
    public void importedFileBookIsLocal() {
        // A book id this large is treated as an imported local file.
        shelf.addBook(book(60000001, "txt"), 1, 0, true, false, false);
        assertTrue(shelf.findBook(60000001).isLocal());
    }
}
