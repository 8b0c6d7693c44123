/*
 * Builds a scrolling column in code with the introduction and a catalogue row. bindDetail fills
 * both from a BookDetailFull and keeps a BookInfo made from its Book. jumpToChapter uses that
 * BookInfo, so it does nothing until bindDetail has run on a created view. Tapping the catalogue
 * row asks the host activity to open the chapter panel.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;

/**
 * The book detail's body: the introduction, the catalogue row (opens the chapter panel) with the
 * latest chapter, and reading from a chapter.
 */
public class BookDetailFragment extends Fragment {

    /**
     * BookDetailChaptersFragment.newInstance uses the same key.
     */
    public static final String ARG_BOOK_ID = "book_id";

    /** What the body asks its screen for. */
    public interface Callback {
        /** Opens the chapter panel. */
        void onChapterListRefresh();

        /** Reads (isRead) or shelves the book from chapterId. */
        void onChapterClick(BookInfo bookInfo, int chapterId, boolean isShowToast, boolean isRead,
                            String eventId, boolean isComeFromChapterList);
    }

    private TextView introView;
    private TextView catalogueView;
    /**
     * Built by bindDetail; while it is null, jumpToChapter does nothing.
     */
    private BookInfo bookInfo;

    public static BookDetailFragment newInstance(String bookId) {
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // The same 16dp value pads the column and sets the catalogue row's top and bottom padding.
        int pad = dp(16);
        column.setPadding(pad, pad, pad, pad);
        introView = new TextView(inflater.getContext());
        introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        catalogueView = new TextView(inflater.getContext());
        catalogueView.setPadding(0, pad, 0, pad);
        // Placeholder label until bindDetail adds the latest chapter name.
        catalogueView.setText("目录");
        // The host hears the tap only when it implements Callback.
        catalogueView.setOnClickListener(v -> {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onChapterListRefresh();
            }
        });
        column.addView(introView);
        column.addView(catalogueView);
        scroll.addView(column);
        return scroll;
    }

    /** Shows the detail's introduction and catalogue row. */
    public void bindDetail(BookDetailFull detail) {
        // Before onCreateView runs, introView is null, so the detail is dropped and bookInfo stays
        // null.
        if (detail == null || detail.getBook() == null || introView == null) {
            return;
        }
        Book book = detail.getBook();
        // When the intro is null or empty, the recommend text is shown in its place.
        introView.setText(TextUtils.isEmpty(book.getIntro()) ? book.getRecommend() : book.getIntro());
        String latest = book.getLatestChapterName();
        // The latest chapter name is appended after a fixed separator only when it is present.
        catalogueView.setText(TextUtils.isEmpty(latest) ? "目录" : "目录 · 最新：" + latest);
        // Each call replaces the previous BookInfo, and only these five fields are set.
        bookInfo = new BookInfo();
        bookInfo.setSiteBookID(book.getId());
        bookInfo.setName(book.getBookName());
        bookInfo.setAuthor(book.getAuthorName());
        bookInfo.setImageUrl(book.getBookPic());
        bookInfo.setChapterCount(book.getChapterCount());
    }

    /** Reads the book from chapterId. */
    public void jumpToChapter(int chapterId) {
        if (bookInfo != null && getActivity() instanceof Callback) {
            ((Callback) getActivity()).onChapterClick(bookInfo, chapterId, false, true, "11-1-2", false);
        }
    }

    /**
     * Scales by the display density and truncates, so 16 at density 1.5 gives 24px. getResources
     * needs the fragment to be attached.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
