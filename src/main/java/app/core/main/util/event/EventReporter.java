package app.core.main.util.event;

public class EventReporter {
}
