package app.core.reader.ui.store;

/** Lets a store page drive its host's loading image. */
public interface ProDialogListener {
    void hideProDialog();

    void showProDialog();
}
