/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): one request, its
 * query, form and JSON body parameters merged.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the handlers see it: method, path and one map of parameters. */
final class Req {
    final String method;
    final String path;
    final String body;
    final Map<String, String> headers;
    /** Query, form and top-level JSON body fields; later sources override earlier ones. Keys kept as sent. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** The same parameters by lower-case key, for lookups that ignore case. */
    private final Map<String, String> lower = new LinkedHashMap<>();

    Req(String method, String path, String query, String body, String contentType, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.body = body == null ? "" : body;
        this.headers = headers;
        parseForm(query);
        String b = this.body.trim();
        if (b.startsWith("{")) {
            try {
                Object o = Json.parse(b);
                if (o instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        Object v = e.getValue();
                        put(String.valueOf(e.getKey()), v == null ? "" : v instanceof String ? (String) v
                                : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                                : v instanceof Map || v instanceof Iterable ? Json.write(v) : String.valueOf(v));
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // not JSON after all: read as a form below
                parseForm(b);
            }
        } else if (!b.isEmpty() && (contentType == null || !contentType.contains("json"))) {
            parseForm(b);
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                put(k, v);
            }
        }
    }

    private void put(String k, String v) {
        params.put(k, v);
        lower.put(k.toLowerCase(), v);
    }

    /** The first non-empty value among the names (case ignored), else null. */
    String str(String... names) {
        for (String n : names) {
            String v = lower.get(n.toLowerCase());
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    String strOr(String def, String... names) {
        String v = str(names);
        return v == null ? def : v;
    }

    int num(int def, String... names) {
        String v = str(names);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean flag(String... names) {
        String v = str(names);
        return v != null && ("1".equals(v) || "true".equalsIgnoreCase(v));
    }

    /** Numbers in a comma (or other separator) list, or a JSON array: "1,2,3" / "[1,2,3]". */
    java.util.List<Integer> nums(String... names) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        String v = str(names);
        if (v == null) return out;
        for (String part : v.split("[^0-9]+")) {
            if (!part.isEmpty()) {
                try {
                    out.add(Integer.parseInt(part));
                } catch (NumberFormatException ignored) {
                    // too long for an id
                }
            }
        }
        return out;
    }

    String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }
}
