package app.base.reader.ui.shelf.edit;

/**
 * Told when the shelf enters and leaves its edit mode (the edit menu covers the bottom of the
 * screen meanwhile).
 */
public interface SignDialogListener {

    void onEditStart();

    void onEditEnd();
}
