package app.reader.core.data.event;

/**
 * An action for the open web pages (for example "event_reload_webview", "event_finish"), posted
 * on the EventBus.
 */
public class JsActionEvent {
    public final String action;

    public JsActionEvent(String action) {
        this.action = action;
    }
}
