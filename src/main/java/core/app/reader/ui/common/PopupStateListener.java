package core.app.reader.ui.common;

/** What a tab page asks of the main screen's popups and its pending (deep-link / built-in) book. */
public interface PopupStateListener {
    void dismissPopup();

    void onLoginGuide();

    boolean hasPendingBook();

    void clearPendingBook();
}
