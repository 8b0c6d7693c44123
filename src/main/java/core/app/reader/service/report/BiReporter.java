package core.app.reader.service.report;

import android.content.Context;

import java.util.HashMap;

import core.app.reader.service.data.StatEngine;

/** Page shows and recommendation shows / clicks for the statistics. */
public final class BiReporter {
    private BiReporter() {
    }

    public static void reportPage(Context context, String page, String action, int id, String param) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("page", page);
        if (param != null && !param.isEmpty()) extras.put("param", param);
        StatEngine.getInstance().reportEvent("page-" + page, action, StatEngine.getInstance().createParams(id, "", extras));
    }

    /** A recommended book (position code like "104", the shelf popup) shown, clicked or read, at index. */
    public static void reportRecommend(Context context, String position, String action, int bookId, String index) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("position", position);
        extras.put("index", index == null ? "0" : index);
        StatEngine.getInstance().reportEvent("recommend-" + position, action, StatEngine.getInstance().createParams(bookId, position, extras));
    }
}
