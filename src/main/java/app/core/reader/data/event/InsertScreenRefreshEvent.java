package app.core.reader.data.event;

/** The in-page (insert screen) ads are to be reloaded. */
public class InsertScreenRefreshEvent {
    public InsertScreenRefreshEvent() {
    }
}
