/*
 * Shows a book's chapters as a tappable list filled from the server. setBookInfo stores the book
 * and posts a request with its site book id. showChapters turns the response's "list" into one row
 * per chapter that has a numeric "chapterId", and keeps those ids in chapterIds in the same order.
 * A tap maps its row position through chapterIds and hands the book and id to the host activity's
 * Callback, then asks it to hide the panel. The response is dropped unless onCreateView has
 * already built the adapter.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book detail's chapter panel: the book's chapters from the server (locked ones marked);
 * tapping one reads the book from it and closes the panel.
 */
public class BookDetailChaptersFragment extends Fragment {

    /** What the panel asks its screen for. */
    public interface Callback {
        /**
         * The panel calls this with isShowToast false, isRead true and isComeFromChapterList true.
         */
        void onChapterClick(BookInfo bookInfo, int chapterId, boolean isShowToast, boolean isRead,
                            String eventId, boolean isComeFromChapterList);

        /**
         * Called right after onChapterClick for each tap the panel handles.
         */
        void hideChapters();
    }

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Index i holds the id of row i, so a skipped entry is left out of both this list and the
     * rows.
     */
    private final List<Integer> chapterIds = new ArrayList<>();
    private BookInfo bookInfo;
    /**
     * The last state given to setVisibleState, kept only to detect a change from hidden to shown.
     */
    private boolean visible;

    public static BookDetailChaptersFragment newInstance(String bookId) {
        BookDetailChaptersFragment fragment = new BookDetailChaptersFragment();
        Bundle args = new Bundle();
        args.putString(BookDetailFragment.ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        // The adapter starts on its own modifiable ArrayList, so the later clear and addAll can
        // change it.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onChapterTapped(position));
        return listView;
    }

    /** The book whose chapters to list (fullFlag 1: finished); loads them from the server. */
    public void setBookInfo(BookInfo bookInfo, int fullFlag, int chapterCount) {
        // Stored before the checks, so later taps use this value even when no request is sent.
        this.bookInfo = bookInfo;
        if (bookInfo == null || getContext() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookInfo.getSiteBookID()));
        // The same params map builds the URL and is sent as the form body.
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(getContext(), 3, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                showChapters(response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                // A toast appears only while the fragment is attached and the message has text;
                // the rows from earlier stay as they are.
                if (getContext() != null && message != null && !message.isEmpty()) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * For example, list [{chapterId:5, chapterName:A, isFee:1}, {chapterName:B}, {chapterId:7,
     * chapterName:C}] gives the rows "A  🔒" and "C" and the ids [5, 7].
     */
    private void showChapters(Object data) {
        if (adapter == null || !(data instanceof Map) || !(((Map<?, ?>) data).get("list") instanceof List)) {
            return;
        }
        List<String> names = new ArrayList<>();
        // Cleared only after the shape check passes, so a malformed response keeps the previous
        // list.
        chapterIds.clear();
        for (Object item : (List<?>) ((Map<?, ?>) data).get("list")) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> chapter = (Map<?, ?>) item;
            Object id = chapter.get("chapterId");
            if (!(id instanceof Number)) {
                continue;
            }
            // A non-integer Number such as 5.0 becomes 5.
            chapterIds.add(((Number) id).intValue());
            // A chapter counts as locked only when isFee is a Number equal to 1; a missing value
            // or the string "1" shows it unlocked.
            boolean locked = chapter.get("isFee") instanceof Number && ((Number) chapter.get("isFee")).intValue() == 1;
            // A missing chapterName is concatenated as the text "null".
            names.add(chapter.get("chapterName") + (locked ? "  🔒" : ""));
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private void onChapterTapped(int position) {
        // Out-of-range positions and hosts that do not implement Callback are ignored.
        if (position < 0 || position >= chapterIds.size() || !(getActivity() instanceof Callback)) {
            return;
        }
        Callback callback = (Callback) getActivity();
        callback.onChapterClick(bookInfo, chapterIds.get(position), false, true, "11-2-1", true);
        callback.hideChapters();
    }

    /** The panel is shown (true) or hidden; the list starts from the top each time it shows. */
    public void setVisibleState(boolean visible) {
        // Scrolls back to the top only on a change from hidden to shown; repeated true calls keep
        // the scroll position.
        if (visible && !this.visible && listView != null) {
            listView.setSelection(0);
        }
        this.visible = visible;
    }

    /** The chapter ids listed, in order. */
    public List<Integer> getChapterIds() {
        // Returns the live list, which the next response rebuilds.
        return chapterIds;
    }
}
