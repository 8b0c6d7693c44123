package app.reader.main.data.event;

/** A login is asked for; trace says from where. */
public class LoginRequestEvent {
    private final String trace;

    public LoginRequestEvent(String trace) {
        this.trace = trace;
    }

    public String getTrace() {
        return trace;
    }
}
