package reader.app.main.data.event;

/** The reading screen opened. */
public class ReadPageOpenEvent {
    public ReadPageOpenEvent() {
    }
}
