/*
 * Saves one read-history entry, hosts the history fragment and polls until that entry's row
 * appears on the pager's first page. It then enters manage mode and taps the row twice. The first
 * tap must put the book on the shelf at its history chapter and the second must take it off.
 * Finally the test checks that the host callback saw exactly one enter and one finish.
 */
package com.evveza.adreader.ui.main.bookshelf.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.main.data.shelf.BookShelfRepository;

/** The history tab lists read books; in manage mode a tap puts a book on the shelf and takes it off. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfReadHistoryItemFragmentTest {

    @Test
    public void manageModeTogglesTheBookOnTheShelfAndTellsTheHost() throws Exception {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = 120000;
        item.bookName = "History book";
        item.chapterIndex = 120004;
        // The read time is stored as a string of epoch milliseconds.
        item.lastReadTime = String.valueOf(System.currentTimeMillis());
        AppDatabase.getInstance().bookReadHistoryDao().save(item);
        // Refreshed before the fragment exists, so the fragment and the later isInShelf checks
        // read the repository after this entry was saved.
        BookShelfRepository.getInstance().refreshData();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookShelfReadHistoryItemFragment fragment = BookShelfReadHistoryItemFragment.newInstance();
        List<String> calls = new ArrayList<>();
        fragment.setShelfCallback(new BookShelfReadHistoryItemFragment.HistoryCallback() {
            public void onEditModeEntered() {
                calls.add("enter");
            }

            public void onEditFinished() {
                calls.add("finish");
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The rows load asynchronously, so the loop idles the main looper and sleeps 5 ms between
        // looks, for at most 5 seconds of wall time, until the first row's text starts with the
        // book name.
        long end = System.currentTimeMillis() + 5000;
        TextView row = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ScrollView page = (ScrollView) ((androidx.viewpager.widget.ViewPager) fragment.requireView()
                    .findViewById(R.id.vp_page)).getChildAt(0);
            // The pager's first child is null until a page is built; the row is the first child of
            // that page's LinearLayout.
            row = page == null ? null : (TextView) ((LinearLayout) page.getChildAt(0)).getChildAt(0);
            if (row != null && row.getText().toString().startsWith("History book")) break;
            Thread.sleep(5);
        }
        assertEquals("History book", row.getText().toString());

        fragment.requireView().findViewById(R.id.manage_tv).performClick();
        row = (TextView) ((LinearLayout) ((ScrollView) ((androidx.viewpager.widget.ViewPager) fragment.requireView()
                .findViewById(R.id.vp_page)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        row.performClick();
        assertTrue(BookShelfRepository.getInstance().isInShelf(120000));
        // The shelf copy carries the history entry's chapterIndex, 120004, so the book reopens
        // where it was last read.
        assertEquals(120004, BookShelfRepository.getInstance().findBook(120000).getChapterIndex());
        row.performClick();
        assertFalse(BookShelfRepository.getInstance().isInShelf(120000));

        // Ending the edit through refreshReadHistory produces the finish call; the exact list
        // proves no other callback fired during the two taps.
        fragment.refreshReadHistory();
        assertEquals(List.of("enter", "finish"), calls);
    }
}
