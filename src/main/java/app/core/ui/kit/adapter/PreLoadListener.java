package app.core.ui.kit.adapter;

/**
 * Asked by a list adapter as its last items are bound: while hasMore() is true, onLoadMore()
 * fetches the next page ahead of the user reaching the end.
 */
public interface PreLoadListener {

    boolean hasMore();

    void onLoadMore();
}
