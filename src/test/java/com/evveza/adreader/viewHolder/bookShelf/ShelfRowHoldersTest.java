package com.evveza.adreader.viewHolder.bookShelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shelf rows: a book row's taps and edit state, and a section header's "more" link. */
@RunWith(RobolectricTestRunner.class)
public class ShelfRowHoldersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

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
        book.setChapterIndex(2);
        book.setChapterCount(10);
        BookShelfRenderObject row = new BookShelfRenderObject();
        row.bookShelfItem = book;
        BookViewHolder holder = new BookViewHolderListStyle(LayoutInflater.from(activity), parent, activity);
        Taps taps = new Taps();

        holder.renderView(row, true, true, taps);
        assertEquals("读到3/10章", ((TextView) holder.itemView.findViewById(R.id.shelf_book_progress)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.shelf_book_check).getVisibility());
        holder.itemView.performClick();
        holder.itemView.performLongClick();
        assertSame(book, taps.clicked);
        assertSame(book, taps.longPressed);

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

        section.sectionJumpTitle = "";
        header.renderView(section, false, false, new Taps());
        assertEquals(View.GONE, more.getVisibility());
    }
}
