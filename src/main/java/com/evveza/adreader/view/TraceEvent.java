package com.evveza.adreader.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * The statistics event a view carries (code, book, page, parameters), for YYImageView, YYTextView
 * and YYLinearLayout: it is reported through BookActionReporter, and its code is the view's trace.
 */
final class TraceEvent {
    private String code = "";
    private int bookId;
    private String page = "";
    private final Map<String, String> params = new HashMap<>();

    void set(String code, int bookId, String page, Map<String, String> params) {
        this.code = code == null ? "" : code;
        this.bookId = bookId;
        this.page = page == null ? "" : page;
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    String getCode() {
        return code;
    }

    /** Reports action ("show", "click"); a view without an event reports nothing. */
    void report(Context context, String action) {
        if (!code.isEmpty()) {
            BookActionReporter.reportEvent(context, code, action, bookId, page, params);
        }
    }

    /** A click listener that reports the click and hands the trace to listener (none for null). */
    View.OnClickListener onClick(YYImageView.OnTraceClickListener listener) {
        if (listener == null) {
            return null;
        }
        return v -> {
            report(v.getContext(), "click");
            listener.onClick(v, code);
        };
    }
}
