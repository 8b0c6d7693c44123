package event.bus.core;

public class EventDispatcher {
}
