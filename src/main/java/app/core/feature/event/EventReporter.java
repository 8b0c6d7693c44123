package app.core.feature.event;

import java.util.HashMap;
import java.util.Map;

import app.tracker.stat.log.report.StatManager;

/**
 * Reports tracking events (a TrackEvent: its id and values) as click events to the statistics
 * log.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(TrackEvent event) {
        Map<String, Object> values = new HashMap<>(event.getParams());
        StatManager stat = StatManager.getInstance();
        stat.onEvent(event.getEventId(), "click", stat.buildParams(0, "", values));
    }
}
