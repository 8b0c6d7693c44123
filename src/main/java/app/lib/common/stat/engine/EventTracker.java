package app.lib.common.stat.engine;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.bi.BiStoreEngine;

/**
 * Statistics events of the list pages, written through BiStoreEngine: the parameters of an event
 * (book id, trace, extra "k=v&k=v" pairs), the event itself, and the trace a click hands on.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public Map<String, Object> buildParams(int bookId, String trace, String extra) {
        Map<String, String> ext = new HashMap<>();
        if (!TextUtils.isEmpty(extra)) {
            for (String pair : extra.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) ext.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return BiStoreEngine.getInstance().buildParams(bookId, trace, ext);
    }

    public void onEvent(String code, String action, Map<String, Object> params) {
        BiStoreEngine.getInstance().logEvent(code, action, params);
    }

    public String buildTrace(String trace, String code, String param) {
        return BiStoreEngine.getInstance().buildTraceKey(trace, code, param);
    }
}
