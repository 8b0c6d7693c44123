package core.app.reader.service.report;

import android.content.Context;

import java.util.HashMap;

import core.app.reader.service.data.StatEngine;

/** A tab was opened (code like "6600", the personal tab). */
public final class TabReporter {
    private TabReporter() {
    }

    public static void report(Context context, String code) {
        StatEngine.getInstance().reportEvent(code, "show", new HashMap<String, Object>());
    }
}
