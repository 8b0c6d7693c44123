package app.base.reader.common.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events and caught errors sent to the analytics service (Umeng): plain event codes, the page
 * flip mode a reader uses, search taps, and exceptions the app caught and carried on after.
 */
public final class CrashReporter {

    static final String EVENT_FLIP_MODE = "read_flip_mode";
    static final String EVENT_SEARCH_CLICK = "search_click";

    private CrashReporter() {
    }

    /** Counts one occurrence of the event code. */
    public static void record(Context context, String eventCode) {
        if (context == null || eventCode == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventCode);
    }

    /** The page flip mode (1–4) the reader has set. */
    public static void reportFlipMode(Context context, int flipMode) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(flipMode));
        send(context, EVENT_FLIP_MODE, params);
    }

    /** A tap on a search entry; from says which entry. */
    public static void reportSearchClick(Context context, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        send(context, EVENT_SEARCH_CLICK, params);
    }

    /** An exception that was caught. */
    public static void report(Context context, Throwable error) {
        if (context == null || error == null) {
            return;
        }
        MobclickAgent.reportError(context, error);
    }

    private static void send(Context context, String event, Map<String, String> params) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, event, params);
    }
}
