package app.core.reader.ui.store;

/** A store page tells its host it has come back into view (the host then retries its bottom ad). */
public interface ResumeCallback {
    void onResume();
}
