package app.core.feature.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracking event: its id (such as "74-1-3") and its parameters in the order they were put.
 */
public class TrackEvent {
    private final String eventId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public TrackEvent(String eventId) {
        this.eventId = eventId;
    }

    public TrackEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
