package core.app.reader.service.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.bi.BiStoreEngine;

/**
 * The main screen's statistics, written into the BI log (BiStoreEngine): events with their
 * parameters, deep-link and share-link steps, the launch timing.
 */
public class StatEngine {
    private static final StatEngine instance = new StatEngine();

    private String launchFrom = "";
    private long launchStart;
    private long mainShown;

    public static StatEngine getInstance() {
        return instance;
    }

    /** Logs an event (title like "30-2-2", action "show" / "click"); values are logged as their text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void reportEvent(String title, String action, Map params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) values.putAll(params);
        BiStoreEngine.getInstance().logEvent(title, action, values);
    }

    /** Parameters for a book (id, 0 for none) at a trace, with extra values. */
    public Map<String, Object> createParams(int bookId, String trace, HashMap<String, String> extras) {
        return BiStoreEngine.getInstance().buildParams(bookId, trace, extras == null ? new HashMap<>() : extras);
    }

    /** Parameters for one item id at a trace, with one extra value ("at"). */
    public Map<String, Object> createSimpleParams(int id, String trace, String param) {
        return BiStoreEngine.getInstance().buildSourceParams(id, trace, param);
    }

    public String buildTrace(String trace, String pageKey, String pageParam) {
        return BiStoreEngine.getInstance().buildTrace(trace, pageKey, pageParam, new HashMap<>());
    }

    /** A step of opening a book from a deep link (book id from the link, the app's id, error). */
    public void reportDeepLink(String title, String linkBookId, int bookId, int code, String message) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("wapBookId", linkBookId == null ? "" : linkBookId);
        extras.put("code", String.valueOf(code));
        if (!TextUtils.isEmpty(message)) extras.put("msg", message);
        reportEvent(title, "show", createParams(bookId, title, extras));
    }

    /** A step of opening a book from a shared link (who shared it, over which channel). */
    public void reportShareDeepLink(String title, String linkBookId, String shareUserId, String shareChannel,
                                    int code, String message) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("wapBookId", linkBookId == null ? "" : linkBookId);
        extras.put("shareUserId", shareUserId == null ? "" : shareUserId);
        extras.put("channel", shareChannel == null ? "" : shareChannel);
        extras.put("code", String.valueOf(code));
        if (!TextUtils.isEmpty(message)) extras.put("msg", message);
        reportEvent(title, "show", createParams(0, title, extras));
    }

    /** How the app was started and when the main screen showed (ms). */
    public void setLaunchInfo(String from, long start, long shown) {
        launchFrom = from == null ? "" : from;
        launchStart = start;
        mainShown = shown;
        if (start > 0 && shown >= start) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("from", launchFrom);
            extras.put("cost", String.valueOf(shown - start));
            reportEvent("1-1-2", "show", createParams(0, "", extras));
        }
    }

    /** Sends the stored log now (network back). */
    public void flush() {
        BiStoreEngine.getInstance().uploadPendingLogs();
    }
}
