package app.base.reader.service.event;

/**
 * Posted on the EventBus when the user logged in; from names the screen that asked for it.
 */
public class LoginEvent {
    private final String from;

    public LoginEvent(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
