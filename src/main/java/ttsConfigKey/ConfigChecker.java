package ttsConfigKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Tells whether a report carries the same content as the one saved before it.
 */
public final class ConfigChecker {

    /**
     * True when both are given and hold the same keys with the same values, at any depth and in
     * any key order (numbers compare by value, so 1 equals 1L).
     */
    public static boolean isDuplicate(JSONObject current, JSONObject saved) {
        return current != null && saved != null && same(current, saved);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a, y = (JSONObject) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (Iterator<String> keys = x.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!y.has(key) || !same(x.opt(key), y.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!same(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
