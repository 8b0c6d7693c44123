package lib.app.reader.service.event;

/** The full-screen page ads are to be reloaded. */
public class ScreenAdRefreshEvent {
    public ScreenAdRefreshEvent() {
    }
}
