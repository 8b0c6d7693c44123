package com.evveza.adreader.service.event;

/**
 * A message from a web page's JavaScript to the native screens, posted on the EventBus.
 */
public class JSMessageEvent {

    public enum JSEvent {
        /** The page switched night mode; screens re-apply their theme. */
        UPDATE_NIGHT_MODE
    }

    private final JSEvent event;

    public JSMessageEvent(JSEvent event) {
        this.event = event;
    }

    public JSEvent getEvent() {
        return event;
    }
}
