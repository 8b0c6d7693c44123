/*
 * Keeps string tags in one static concurrent map that any thread may set or read, with later sets
 * replacing earlier values.
 */
package core.base.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values attached to crash and log reports (device id, ...). */
public final class TagRecorder {
    private static final Map<String, String> tags = new ConcurrentHashMap<>();

    private TagRecorder() {
    }

    public static void setTag(String key, String value) {
        // Null keys are skipped, and null values are stored as an empty string.
        if (key != null) tags.put(key, value == null ? "" : value);
    }

    public static String getTag(String key) {
        // A null result means the key was never set.
        return tags.get(key);
    }
}
