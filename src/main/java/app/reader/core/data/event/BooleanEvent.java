package app.reader.core.data.event;

/**
 * Posted on the EventBus after the cloud shelf's books were put on the shelf (true).
 */
public class BooleanEvent {
    private final Boolean value;

    public BooleanEvent(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
