package app.core.reader.data.event;

/** The user's VIP info was reloaded; changed says whether anything changed. */
public class VipInfoUpdatedEvent {
    private final boolean changed;

    public VipInfoUpdatedEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
