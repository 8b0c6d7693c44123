/*
 * Turns the three launch reports into StatEngine "show" events that differ only in their title and
 * code. All three go through one private method, which fills in the site id, book id and book name
 * and replaces a null with empty text.
 */
package core.app.reader.service.report;

import android.content.Context;

import java.util.HashMap;

import core.app.reader.service.data.StatEngine;

/** The launch reports: activation (first start), login (each start) with the built-in book. */
public final class LaunchReporter {
    private LaunchReporter() {
    }

    public static void reportActivate(Context context, String siteId, String bookId, String bookName) {
        report("1-1-1", siteId, bookId, bookName, 0);
    }

    public static void reportLogin(Context context, String siteId, String bookId, String bookName, int code) {
        report("1-1-3", siteId, bookId, bookName, code);
    }

    public static void reportLogin2(Context context, String siteId, String bookId, String bookName) {
        report("1-1-4", siteId, bookId, bookName, 0);
    }

    private static void report(String title, String siteId, String bookId, String bookName, int code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("siteId", siteId == null ? "" : siteId);
        extras.put("bookId", bookId == null ? "" : bookId);
        extras.put("bookName", bookName == null ? "" : bookName);
        // A zero code is left out, so only reportLogin can add one; for example, code 5 adds
        // "code"="5".
        if (code != 0) extras.put("code", String.valueOf(code));
        StatEngine.getInstance().reportEvent(title, "show", StatEngine.getInstance().createParams(0, "", extras));
    }
}
