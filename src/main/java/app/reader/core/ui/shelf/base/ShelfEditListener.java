package app.reader.core.ui.shelf.base;

/**
 * Told when the shelf's edit menu opens and closes.
 */
public interface ShelfEditListener {
    void onEditStart();

    void onEditEnd();
}
