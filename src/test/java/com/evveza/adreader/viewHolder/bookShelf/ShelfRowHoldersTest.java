/*
 * Renders shelf rows with BookViewHolder, BookViewHolderListStyle and BookShelfSectionHeader2 into
 * a FrameLayout inside a Robolectric activity. It checks text, visibility and the objects handed
 * to a Taps listener. The exposure test passes viewExpose the previous pass's map and the current
 * pass's map, then counts "show" lines carrying "20-1-1" in bilog.txt under the app's external
 * files dir. The asserts require one line per book in total, so a book already in the previous map
 * is not reported again.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import com.evveza.adreader.activity.EvveZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shelf rows: a book row's taps and edit state, its show report once per appearance, and a section
 * header's "more" link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfRowHoldersTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own activity
     * and parent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Keeps the last object passed to a tap or a long press; read-button taps are ignored.
     */
    static class Taps implements BaseViewHolder.ViewHolderListener {
        Object clicked;
        Object longPressed;

        public void onClickListener(Object t, String extraInfo, Object... objects) {
            clicked = t;
        }

        public void onLongClick(Object t, String extraInfo, Object... objects) {
            longPressed = t;
        }

        public void onReadBtnClickListener(Object t, String extraInfo, Object... objects) {
        }
    }

    @Test
    public void bookRowShowsProgressAndEditStateAndHandsItsBookOn() {
        BookShelfItem book = new BookShelfItem(110000, BookShelfItem.TYPE_NET);
        book.setBookName("Book");
        book.setRead(1);
        // A read flag of 1 with chapter index 110003 and chapter count 10 gives the progress label
        // asserted below.
        book.setChapterIndex(110003);
        book.setChapterCount(10);
        BookShelfRenderObject row = new BookShelfRenderObject();
        row.bookShelfItem = book;
        BookViewHolder holder = new BookViewHolderListStyle(LayoutInflater.from(activity), parent, activity);
        Taps taps = new Taps();

        // With both flags true the check box is visible; rendering again with both false hides it.
        holder.renderView(row, true, true, taps);
        assertEquals("读到3/10章", ((TextView) holder.itemView.findViewById(R.id.shelf_book_progress)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.shelf_book_check).getVisibility());
        holder.itemView.performClick();
        holder.itemView.performLongClick();
        // A tap and a long press each hand on the same BookShelfItem instance, not a copy.
        assertSame(book, taps.clicked);
        assertSame(book, taps.longPressed);

        // A read flag of 0 switches the progress label to the unread text.
        book.setRead(0);
        holder.renderView(row, false, false, taps);
        assertEquals("未读", ((TextView) holder.itemView.findViewById(R.id.shelf_book_progress)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.shelf_book_check).getVisibility());
    }

    @Test
    public void sectionHeaderShowsMoreOnlyWithAJumpTitle() {
        BookShelfSectionHeader2 header = new BookShelfSectionHeader2(LayoutInflater.from(activity), parent, activity);
        TextView more = header.itemView.findViewById(R.id.header_default_right_more);
        BookShelfRenderObject section = new BookShelfRenderObject();
        section.sectionJumpTitle = "更多";
        section.sectionJumpUrl = "evveza://tab/bookStore";
        header.renderView(section, false, false, new Taps());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("更多", more.getText().toString());

        // An empty jump title hides the more link, even though the jump URL is still set.
        section.sectionJumpTitle = "";
        header.renderView(section, false, false, new Taps());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aBookIsReportedShownOnlyWhenThePreviousPassDidNotHaveIt() throws Exception {
        BookViewHolder first = bookRow(110000);
        BookViewHolder second = bookRow(140000);
        // In the first pass the previous map is empty, so the first book is reported. In the
        // second pass the first book is already in pass1 and is skipped, while the second book is
        // new and gets reported.
        HashMap<Object, Object> pass1 = new HashMap<>();
        first.viewExpose(new HashMap<>(), pass1);
        HashMap<Object, Object> pass2 = new HashMap<>();
        first.viewExpose(pass1, pass2);
        second.viewExpose(pass1, pass2);

        File log = new File(EvveZaApplication.getContext().getExternalFilesDir("app/bi"), "bilog.txt");
        // Polls real time for up to 5 s until two show lines have been written.
        long end = System.currentTimeMillis() + 5000;
        while (shows(log).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        List<String> shows = shows(log);
        // Exactly two lines are expected; a third would mean the first book was reported again in
        // the second pass.
        assertEquals(2, shows.size());
        // the log is appended off the main thread: either order
        assertTrue(String.join("\n", shows).contains("110000"));
        assertTrue(String.join("\n", shows).contains("140000"));
        // Both holders have put an entry into pass2, which could serve as the previous map for a
        // later pass.
        assertEquals(2, pass2.size());
    }

    /**
     * Renders a plain book row with both flags false, ready for viewExpose.
     */
    private BookViewHolder bookRow(int bookId) {
        BookShelfRenderObject row = new BookShelfRenderObject();
        row.bookShelfItem = new BookShelfItem(bookId, BookShelfItem.TYPE_NET);
        BookViewHolder holder = new BookViewHolder(LayoutInflater.from(activity), parent, activity);
        holder.renderView(row, false, false, new Taps());
        return holder;
    }

    /**
     * Returns an empty list while the log file does not exist. Only lines holding both the quoted
     * "20-1-1" and "show" are counted.
     */
    private static List<String> shows(File log) throws Exception {
        List<String> shows = new ArrayList<>();
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                if (line.contains("\"20-1-1\"") && line.contains("show")) shows.add(line);
            }
        }
        return shows;
    }
}
