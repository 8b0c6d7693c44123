package app.reader.core.ui.shelf.base;

import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;

import java.util.List;

/**
 * The shelf page's section rows (the recommended books below the shelf): the page asks its
 * presenter to load them and to load more, and is told the rows.
 */
public interface BookShelfContract {

    interface ShelfView {
        void setPresenter(ShelfPresenter presenter);

        /**
         * The first rows of the section; pendingIds are the section's book ids not yet loaded,
         * lastIndex how far into the section the rows go.
         */
        void onShelfLoaded(List<BookShelfRenderObject> bookList, List<Integer> pendingIds, boolean refresh,
                           int lastIndex, int sectionId);

        void onMoreLoaded(List<BookShelfRenderObject> bookList, boolean lastLoad, int lastIndex);

        /** Loading more failed. */
        void onLoadError(int errorCode, String msg);

        /** The first load failed. */
        void onRefreshError(int errorCode, String msg, boolean refresh);
    }

    interface ShelfPresenter {
        void load(boolean refresh);

        /** The next books of a section: ids is a comma-separated list of up to 20 book ids. */
        void loadMore(int sectionId, String ids, int lastIndex, boolean lastLoad, int rankId);

        /** Answers that arrive later are dropped. */
        void cancel();
    }
}
