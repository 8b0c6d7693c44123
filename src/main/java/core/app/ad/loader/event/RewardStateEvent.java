package core.app.ad.loader.event;

/**
 * Posted on the app's event bus when a reward video closes: the request's trace (its extra), whether
 * the reward was earned, and a message for the user.
 */
public class RewardStateEvent {
    private final String trace;
    private final boolean success;
    private final String message;

    public RewardStateEvent(String trace, boolean success, String message) {
        this.trace = trace;
        this.success = success;
        this.message = message;
    }

    public String getTrace() {
        return trace;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
