package app.event.bus;

public class EventCenter {
}
