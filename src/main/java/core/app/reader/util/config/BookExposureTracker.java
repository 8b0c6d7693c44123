/*
 * Keeps show and click counters per position and then per book, in insertion-ordered maps. The
 * report string lists them in that same order. forPosition creates a position on first use. Its
 * markExposed and markClicked calls bump slot 0 (shows) or slot 1 (clicks) of a two-int array. The
 * map work in forPosition, getReportData and count all locks the shared instance.
 */
package core.app.reader.util.config;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How often books were shown and tapped at each position (like "5005", the exit recommendation),
 * sent with the next request for such books: "position:bookId:shows:clicks;...".
 */
public class BookExposureTracker {
    public static final BookExposureTracker instance = new BookExposureTracker();

    private final Map<String, Position> positions = new LinkedHashMap<>();

    public synchronized Position forPosition(String position) {
        Position p = positions.get(position);
        if (p == null) {
            p = new Position(position);
            positions.put(position, p);
        }
        return p;
    }

    /** The counts so far ("" for none). */
    public synchronized String getReportData() {
        // Entries are joined with ';' and nothing precedes the first. Example: at position "5005",
        // book "12" shown twice and clicked once, then book "7" shown once, gives
        // "5005:12:2:1;5005:7:1:0".
        StringBuilder sb = new StringBuilder();
        for (Position p : positions.values()) {
            for (Map.Entry<String, int[]> e : p.counts.entrySet()) {
                if (sb.length() > 0) sb.append(';');
                sb.append(p.name).append(':').append(e.getKey()).append(':')
                        .append(e.getValue()[0]).append(':').append(e.getValue()[1]);
            }
        }
        return sb.toString();
    }

    /** One position's books: shows and clicks. */
    public static class Position {
        final String name;
        final Map<String, int[]> counts = new LinkedHashMap<>();

        Position(String name) {
            this.name = name;
        }

        public void markExposed(String bookId) {
            count(bookId)[0]++;
        }

        public void markClicked(String bookId) {
            count(bookId)[1]++;
        }

        private int[] count(String bookId) {
            // Locks the tracker instance, the lock that getReportData and forPosition take when
            // called on it.
            synchronized (instance) {
                // Null or empty ids are counted together under "0".
                String key = TextUtils.isEmpty(bookId) ? "0" : bookId;
                int[] c = counts.get(key);
                if (c == null) {
                    c = new int[2];
                    counts.put(key, c);
                }
                return c;
            }
        }
    }
}
