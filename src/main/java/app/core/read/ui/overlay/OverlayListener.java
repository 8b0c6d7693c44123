package app.core.read.ui.overlay;

import android.content.Intent;

import com.evveza.adreader.bean.book.BookDetailFull;

/**
 * A book's detail loaded for a screen that shows it over its own content (the book detail page,
 * the reading page): the {@link Controller} loads it, the screen hears the result through its
 * {@link Callback}.
 */
public final class OverlayListener {

    private OverlayListener() {
    }

    /** The screen the detail is loaded for. */
    public interface Callback {
        /** The detail arrived; trace is where the screen was opened from. */
        void loadDetailSuccess(BookDetailFull detail, String trace);

        /**
         * The detail could not be had: 2 no network, 3 no book named, the server's code otherwise
         * (113008 the book is off the shelves); text is the request or the server's message.
         */
        void loadErrorPage(int errorCode, String text);

        /** Opens another book's detail. */
        void openBookDetail(int bookId);

        /** Where the screen was opened from, sent with the request. */
        default String getTrace() {
            return "";
        }

        /** The colour the book's page is drawn in ("#RRGGBB"; null: the default colours). */
        default void updateBackgroundColor(String colorHex) {
        }

        /** The detail's content is in place: the header may take its final height. */
        default void adjustAppBarHeight() {
        }

        /** The content is shown again after an error page. */
        default void setStatusBarTransparent() {
        }

        /** Starts a screen the detail links to. */
        default void launchIntent(Intent intent) {
        }
    }

    /** Loads the detail for a callback. */
    public interface Controller {
        /** The book to load, as "book_id=ID&amp;trace=TRACE". */
        void setBookInfo(String bookInfo);

        void load();
    }
}
