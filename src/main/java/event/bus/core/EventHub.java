package event.bus.core;

public class EventHub {
}
