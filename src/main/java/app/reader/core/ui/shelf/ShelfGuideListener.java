package app.reader.core.ui.shelf;

/**
 * The host's shelf guide (the push permission prompt and the login guide) as the shelf pages see it.
 */
public interface ShelfGuideListener {
    boolean isShowing();

    void show();

    /** The shelf's books are in place (builtin books loaded). */
    void onShelfReady();

    /** The shelf opens the default book: the host's pending builtin book is used up. */
    void onBookOpenStarted();
}
