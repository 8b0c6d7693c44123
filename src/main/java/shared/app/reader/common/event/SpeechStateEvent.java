package shared.app.reader.common.event;

/** A speech engine callback: action ("onSpeakBegin", ...). */
public class SpeechStateEvent {
    private final String action;

    public SpeechStateEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
