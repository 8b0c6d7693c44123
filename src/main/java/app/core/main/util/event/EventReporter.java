package app.core.main.util.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the reader was shown and tapped among recommended books, per recommendation slot
 * (code, for example "7001" the shelf recommendation dialog, "8001" the store's recommendations,
 * "5005" the exit recommendation). The newest records of a slot go back to the server with the
 * requests that ask for recommendations ({@link #getReportData(String)}).
 */
public final class EventReporter {

    public static final EventReporter INSTANCE = new EventReporter();

    /** Records kept per slot. */
    static final int MAX_RECORDS = 50;

    private final Map<String, Tracker> trackers = new HashMap<>();

    private EventReporter() {
    }

    /** The tracker of one recommendation slot. */
    public synchronized Tracker getTracker(String code) {
        Tracker tracker = trackers.get(code);
        if (tracker == null) {
            tracker = new Tracker(code);
            trackers.put(code, tracker);
        }
        return tracker;
    }

    /**
     * The slot's records, newest last, as a JSON array of {"id", "action" (show / click), "time"
     * (ms)}; "[]" when there are none.
     */
    public static String getReportData(String code) {
        return INSTANCE.getTracker(code).toJson();
    }

    /** Show and click records of one recommendation slot. */
    public static final class Tracker {
        private final String code;
        private final Deque<String[]> records = new ArrayDeque<>();

        Tracker(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The item (book id) was shown. */
        public void onShow(String id) {
            add(id, "show");
        }

        /** The item (book id) was tapped. */
        public void onClick(String id) {
            add(id, "click");
        }

        private synchronized void add(String id, String action) {
            if (id == null) {
                return;
            }
            records.addLast(new String[]{id, action, String.valueOf(System.currentTimeMillis())});
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }

        synchronized String toJson() {
            JSONArray array = new JSONArray();
            try {
                for (String[] record : records) {
                    JSONObject item = new JSONObject();
                    item.put("id", record[0]);
                    item.put("action", record[1]);
                    item.put("time", Long.parseLong(record[2]));
                    array.put(item);
                }
            } catch (JSONException e) {
                return "[]";
            }
            return array.toString();
        }
    }
}
