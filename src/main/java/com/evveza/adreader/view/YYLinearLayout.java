package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * A row (a menu item) that carries its statistics event: a tap reports the click and reaches a
 * {@link YYImageView.OnTraceClickListener} with the row's trace.
 */
public class YYLinearLayout extends LinearLayout {
    private String eventCode = "";
    private int bookId;
    private String page = "";
    private final Map<String, String> params = new HashMap<>();

    public YYLinearLayout(Context context) {
        super(context);
    }

    public YYLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventInfo(String code, int bookId, String page, Map<String, String> params) {
        this.eventCode = code == null ? "" : code;
        this.bookId = bookId;
        this.page = page == null ? "" : page;
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getTrace() {
        return eventCode;
    }

    public void setOnClickListener(YYImageView.OnTraceClickListener listener) {
        if (listener == null) {
            setOnClickListener((View.OnClickListener) null);
            return;
        }
        setOnClickListener((View.OnClickListener) v -> {
            if (!eventCode.isEmpty()) {
                BookActionReporter.reportEvent(getContext(), eventCode, "click", bookId, page, params);
            }
            listener.onClick(v, getTrace());
        });
    }
}
