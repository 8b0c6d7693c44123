package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.reader.util.image.ImageLoader;

/**
 * A shelf book in the grid: cover, name and reading progress; in edit mode a check mark shows
 * whether the book is selected. A tap or long press hands the book to the shelf page.
 */
public class BookViewHolder extends BaseViewHolder {

    protected ImageView bookCover;
    protected TextView bookName;
    protected TextView bookProgress;
    protected TextView bookTips;
    protected ImageView editCheck;
    protected BookShelfItem book;

    public BookViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        this(inflater.inflate(R.layout.shelf_holder_book_grid, container, false), activity);
    }

    protected BookViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        bookCover = rootView.findViewById(R.id.shelf_book_cover);
        bookName = rootView.findViewById(R.id.shelf_book_name);
        bookProgress = rootView.findViewById(R.id.shelf_book_progress);
        bookTips = rootView.findViewById(R.id.shelf_book_tips);
        editCheck = rootView.findViewById(R.id.shelf_book_check);
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        book = ((BookShelfRenderObject) renderObject).bookShelfItem;
        bookName.setText(book.getBookName());
        bookProgress.setText(progressText(book));
        bookTips.setText(book.getTips());
        bookTips.setVisibility(TextUtils.isEmpty(book.getTips()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(book.getBookCover())) {
            bookCover.setImageDrawable(null);
        } else {
            ImageLoader.load(bookCover, book.getBookCover());
        }
        editCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editCheck.setImageResource(isSelect ? R.drawable.vector_edit_menu_yixuan : R.drawable.vector_edit_menu_weixuan);
        BookShelfItem item = book;
        itemView.setOnClickListener(v -> listener.onClickListener(item, trace(item)));
        itemView.setOnLongClickListener(v -> {
            listener.onLongClick(item, trace(item));
            return true;
        });
    }

    /**
     * "未读" for an unopened book, else the chapter reached out of the count. The shelf item keeps
     * the chapter's id (the book id plus the chapter's number).
     */
    static String progressText(BookShelfItem book) {
        if (book.isRead() == 0) {
            return "未读";
        }
        int number = Math.max(1, book.getChapterIndex() - book.getBookId());
        if (book.getChapterCount() > 0) {
            return "读到" + number + "/" + book.getChapterCount() + "章";
        }
        return "读到第" + number + "章";
    }

    private static String trace(BookShelfItem item) {
        return BiStoreEngine.getInstance().buildTraceKey("20", "20-1-1", String.valueOf(item.getBookId()));
    }

    /** The tapped book's trace, handed to the reader. */
    public String onViewHolderClick() {
        if (book == null) {
            return "";
        }
        BiStoreEngine.getInstance().logEvent("20-1-1", "click", params());
        return trace(book);
    }

    /** Reports a book that the shelf added as a recommendation. */
    public void reportRecommendBook() {
        if (book != null && AppPrefs.getRecommendBooks().contains(String.valueOf(book.getBookId()))) {
            BiStoreEngine.getInstance().logEvent("20-1-3", "show", params());
        }
    }

    /**
     * Reports the book as shown unless the previous pass (shown) already had it, and records it in
     * this pass (current).
     */
    @SuppressWarnings("unchecked")
    public void viewExpose(Map shown, Map current) {
        if (book == null || book.isAd() || book.isAddMore()) {
            return;
        }
        String key = "book" + book.getBookId();
        current.put(key, Boolean.TRUE);
        if (!shown.containsKey(key)) {
            BiStoreEngine.getInstance().logEvent("20-1-1", "show", params());
        }
    }

    private Map<String, Object> params() {
        return BiStoreEngine.getInstance().buildParams(book.getBookId(), "20", new HashMap<>());
    }

    @Override
    public ImageView getBookCover() {
        return bookCover;
    }
}
