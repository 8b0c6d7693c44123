package app.reader.core.data.event;

/**
 * Result of a coin exchange that lifts a reading-time limit, posted on the EventBus by the
 * exchange dialog. type is the caller's exchange type, result 2 = failed, 3 = just close the
 * dialog, anything else = success. hash identifies the screen that asked for it.
 */
public class RelieveReadTimeEvent {
    private final int type;
    private final int result;
    private final int bookId;
    private final int hash;
    private boolean handled;

    public RelieveReadTimeEvent(int type, int result, int bookId, int hash) {
        this.type = type;
        this.result = result;
        this.bookId = bookId;
        this.hash = hash;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getBookId() {
        return bookId;
    }

    public int getHash() {
        return hash;
    }

    /** Marks that a screen has acted on this event. */
    public void markHandled() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }
}
