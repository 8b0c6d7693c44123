package app.info;

/**
 * Listener types of the reading page's events.
 */
public final class EventBus {

    /** Marks a listener of reading-page events. */
    public interface ReadPageListener {
    }
}
