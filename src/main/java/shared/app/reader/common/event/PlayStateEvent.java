package shared.app.reader.common.event;

/** The speech player's state: action ("iflyStop", ...). */
public class PlayStateEvent {
    private final String action;

    public PlayStateEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
