package app.core.read.data.event;

/** The sign-in of the day was done automatically; type 1 or 2 says which sign-in. */
public class AutoSignEvent {
    private final int type;

    public AutoSignEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
