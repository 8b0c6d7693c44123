package app.reader.core.ui.shelf;

/**
 * Told when a shelf page was pulled to refresh (the host refreshes its bottom ad).
 */
public interface ShelfRefreshListener {
    void onRefresh();
}
