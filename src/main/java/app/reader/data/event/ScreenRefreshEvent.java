package app.reader.data.event;

/** The reading page is to be drawn again. */
public class ScreenRefreshEvent {
    public ScreenRefreshEvent() {
    }
}
