package app.reader.core.ui.shelf;

/**
 * The shelf's guide (push permission prompt) as the shelf page sees it.
 */
public interface ShelfGuideListener {
    boolean isShowing();

    void show();

    /** The shelf's books are in place (builtin books loaded). */
    void onShelfReady();
}
