package app.tracker.stat.log.report;

import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * Statistics events of the video screens, sent as the app's statistics events (BookActionReporter)
 * to the BI server.
 */
public class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /**
     * An event's parameters: "s" the subject's id, "tr" the trace (the page it came from), then the
     * extra values.
     */
    public Map<String, Object> buildParams(int id, String trace, Map<String, Object> extra) {
        Map<String, Object> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("s", id);
        params.put("tr", trace == null ? "" : trace);
        return params;
    }

    /**
     * @param eventId such as "74-1-1"
     * @param action  "click" or "show"
     * @param params  from buildParams
     */
    public void onEvent(String eventId, String action, Map<String, Object> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String id = values.remove("s");
        String trace = values.remove("tr");
        int subject = 0;
        try {
            subject = id == null ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException ignored) {
        }
        BookActionReporter.reportEvent(Util.getContext(), eventId, action, subject, trace == null ? "" : trace, values);
    }
}
