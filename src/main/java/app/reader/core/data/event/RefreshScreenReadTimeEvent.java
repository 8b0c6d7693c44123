package app.reader.core.data.event;

/** The read-time settings of the screen changed: whoever shows them reloads them. */
public class RefreshScreenReadTimeEvent {
    public RefreshScreenReadTimeEvent() {
    }
}
