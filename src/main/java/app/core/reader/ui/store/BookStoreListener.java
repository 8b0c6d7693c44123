package app.core.reader.ui.store;

/**
 * The main screen's login guide over the store: the store asks whether it is up and shows it when
 * the store comes back into view and the user is not logged in.
 */
public interface BookStoreListener {
    boolean isShowing();

    void show();
}
