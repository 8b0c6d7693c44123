package app.reader.core.data.event;

/** The listen player asks for listen permission: action "requestPermission" with the code the permission dialog shows. */
public class SpeechRequestPermissionEvent {
    private final String action;
    private final int code;

    public SpeechRequestPermissionEvent(String action, int code) {
        this.action = action;
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }
}
