package app.reader.main.data.event;

/** A message for the open chapter's state (data: its JSON). */
public class ReadPageEvent {
    private final String data;

    public ReadPageEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
