/*
 * Lists bookmarks in a ListView whose first row is an unclickable header TextView showing the
 * book's state. The catalog listener is both where the marks come from (its MarkEngine) and where
 * a tapped mark goes (gotoMark), so the list stays empty until setCatalogListener is called.
 * refreshMark copies the engine's marks into the list backing the adapter. The night flag set by
 * setTheme colours both the rows and the header, and notifyDataSetChanged makes rows already on
 * screen pick up new data or colours.
 */
package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

import app.core.reader.data.mark.MarkEngine;
import app.core.reader.ui.read.page.ChapterReadState;

/**
 * The bookmarks page of the catalog: the open book's bookmarks, newest first (chapter name and
 * the page's first words); a tap opens the marked page. The header line tells the book's state
 * (latest chapter, chapter count, finished or not).
 */
public class MarkView extends FrameLayout {
    private final ListView listView;
    private final TextView header;
    private final List<BookMarkItem> marks = new ArrayList<>();
    private final ArrayAdapter<BookMarkItem> adapter;
    private ChapterReadState.EventMessage listener;
    private BookShelfItem book;
    private String trace = "";
    private boolean night;

    public MarkView(Context context) {
        super(context);
        header = new TextView(context);
        listView = new ListView(context);
        // The header is passed as not selectable, so taps on it do nothing, but it still takes
        // list position 0 and shifts every bookmark row down by one.
        listView.addHeaderView(header, null, false);
        // simple_list_item_2 is given with text1 as the field id, yet getView fills both text1 and
        // text2 itself from the mark, so the item's toString never reaches the screen.
        adapter = new ArrayAdapter<BookMarkItem>(context, android.R.layout.simple_list_item_2, android.R.id.text1, marks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The position here is the adapter's own index, which does not count the header,
                // so it indexes marks directly.
                BookMarkItem mark = marks.get(position);
                TextView title = row.findViewById(android.R.id.text1);
                TextView text = row.findViewById(android.R.id.text2);
                title.setText(mark.chapterName);
                text.setText(mark.text);
                // The night flag is read each time a row is bound, which is why setTheme only
                // needs to ask the adapter to rebind.
                int color = night ? 0xFF8A8A8A : 0xFF333333;
                title.setTextColor(color);
                text.setTextColor(color);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Click positions do count the header: with one header, the first bookmark arrives as
            // position 1 and maps to index 0. The range check drops taps on the header and stale
            // positions after refreshMark has shrunk the list.
            int index = position - listView.getHeaderViewsCount();
            if (listener != null && index >= 0 && index < marks.size()) listener.gotoMark(marks.get(index));
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBookData(BookShelfItem book) {
        this.book = book;
    }

    public void setCatalogListener(ChapterReadState.EventMessage listener) {
        this.listener = listener;
        // Reloads at once because the new listener is also the source of the marks.
        refreshMark();
    }

    /** Reads the bookmarks again (one was added). */
    public void refreshMark() {
        marks.clear();
        // With no listener, or a listener with no engine, the list is just cleared, so
        // getMarkCount returns 0.
        MarkEngine engine = listener == null ? null : listener.getMarkEngine();
        if (engine != null) marks.addAll(engine.getMarks());
        adapter.notifyDataSetChanged();
    }

    public int getMarkCount() {
        return marks.size();
    }

    /** The header: "finished" or "updated to" the latest chapter, and the chapter count. */
    public void setMarkState(String latestChapterName, int chapterCount, int fullFlag) {
        // Only fullFlag 1 means finished. For example, ("第10章", 120, 0) gives "连载至 第10章  共120章",
        // and a null chapter name leaves the name part empty.
        String state = fullFlag == 1 ? "已完结" : "连载至 " + (latestChapterName == null ? "" : latestChapterName);
        header.setText(state + "  共" + chapterCount + "章");
    }

    public void setTheme(int skin, boolean night) {
        this.night = night;
        setBackgroundColor(night ? 0xFF1E1E1E : Color.WHITE);
        header.setTextColor(night ? 0xFF8A8A8A : 0xFF666666);
        // Rebinds the visible rows so their text takes the new night colour.
        adapter.notifyDataSetChanged();
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    /** The update-notice switch changed: the header is redrawn. */
    public void refreshPushState() {
        // Only repaints the header; its text stays whatever setMarkState last set.
        header.invalidate();
    }
}
