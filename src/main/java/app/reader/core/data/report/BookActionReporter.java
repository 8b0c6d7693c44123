package app.reader.core.data.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.reader.read.engine.menu.ReadMenuSettings;

/**
 * Sends the app's statistics to the BI server: prepared event records (one now, one with the
 * later uploads, or the lines of a retry file) and the reports of what readers do with books
 * (a book shown or tapped in a list, book actions on the reading and detail pages).
 */
public final class BookActionReporter {

    /** Answer of an upload; dateStr is the date (tid) the upload carried. */
    public interface ResponseListener {
        void responseSuccess(String dateStr);

        void responseFail();
    }

    private static Context appContext;

    private BookActionReporter() {
    }

    /** Remembers the application for reports made without a context. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Uploads one prepared event record (tid: its id, data: its JSON) with the regular uploads. */
    public static void uploadEvent(Context context, String tag, String tid, String data, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("data", data);
        send(tag, ActionUrl.URL_UPDATE_BI_INFO_DATA, params, tid, listener);
    }

    /** Uploads one prepared event record at once (the server stores it before answering). */
    public static void uploadEventNow(Context context, String tid, String data, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("data", data);
        send("", ActionUrl.URL_UPDATE_BI_INFO_DATA_SYNC, params, tid, listener);
    }

    /** Uploads the event lines of a retry file (name), sent first on dateStr. */
    public static void uploadRetryLines(Context context, String name, String dateStr, List<String> lines,
                                        ResponseListener listener) {
        JSONArray array = new JSONArray();
        if (lines != null) {
            for (String line : lines) {
                array.put(line);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("tid", dateStr);
        params.put("file", name);
        params.put("data", array.toString());
        send("", ActionUrl.URL_UPDATE_BI_INFO_DATA, params, dateStr, listener);
    }

    /**
     * A book shown or tapped in a recommendation list: position names the list ("101" shelf
     * banner, "102" reader, "103"/"105" shelf recommendations, "home", "bookDetail", ...), index
     * its place in it.
     */
    public static void report(Context context, String position, String action, int bookId, String index) {
        Map<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("action", action);
        params.put("bookId", String.valueOf(bookId));
        params.put("index", index == null ? "" : index);
        send("", ActionUrl.URL_RECOMMEND_REPORT, params, null, null);
    }

    /**
     * A step of a book action on the reading page (for example the listen permission dialog:
     * step 2 shown, 3–5 its buttons) with the book's type and source.
     */
    public static void report(Context context, int bookId, int bookType, int step, String action, String extra,
                              String source) {
        Map<String, Object> event = new HashMap<>();
        event.put("bookId", bookId);
        event.put("bookType", bookType);
        event.put("step", step);
        event.put("action", action);
        event.put("extra", extra);
        event.put("source", source);
        uploadEvent(context, "", newTid(), eventJson("book_action", event), null);
    }

    /** The reading place and the book's update-push state, reported as the reader leaves a place. */
    public static void reportReadPush(Context context, ReadMenuSettings settings) {
        Map<String, Object> event = new HashMap<>();
        event.put("bookId", settings.getBookId());
        event.put("bookName", settings.getBookName());
        event.put("chapterId", settings.getChapterId());
        event.put("pagePercent", settings.getPagePercent());
        event.put("pushState", settings.getPushState() ? 1 : 0);
        uploadEvent(context, "", newTid(), eventJson("read_push", event), null);
    }

    /** A show (site 1), click (2) or other (3) event of the detail page's book. */
    public static void reportAction(int bookId, int site, String event, String trace) {
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        data.put("site", site);
        data.put("event", event);
        data.put("trace", trace);
        uploadEvent(context(), "", newTid(), eventJson("book_detail", data), null);
    }

    /** A statistics event (code "x-y-z", action show / click) of a page element, with its parameters. */
    public static void reportEvent(Context context, String code, String action, int bookId, String page,
                                   Map<String, String> params) {
        Map<String, Object> data = new HashMap<>();
        if (params != null) {
            data.putAll(params);
        }
        data.put("action", action);
        data.put("bookId", bookId);
        data.put("p", page);
        uploadEvent(context, "", newTid(), eventJson(code, data), null);
    }

    /** A new user's first book opened. */
    public static void reportNewUserRead(Context context, int bookId, String bookName, ResponseListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        data.put("bookName", bookName);
        String tid = newTid();
        uploadEvent(context, "", tid, eventJson("new_user_read", data), listener);
    }

    static String eventJson(String eventId, Map<String, Object> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("eventId", eventId);
            object.put("time", System.currentTimeMillis());
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                object.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } catch (JSONException e) {
            return "{}";
        }
        return object.toString();
    }

    private static String newTid() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static Context context() {
        return appContext != null ? appContext : EvveZaApplication.getContext();
    }

    private static void send(String tag, String url, Map<String, String> params, String tid, ResponseListener listener) {
        ApiEngine.postFormASyncWithTag(tag == null ? "" : tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) {
                    listener.responseSuccess(tid);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.responseFail();
                }
            }
        });
    }
}
