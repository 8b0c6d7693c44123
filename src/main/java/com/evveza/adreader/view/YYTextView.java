package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * A text button that carries its statistics event (code, book, page, parameters): a tap reports
 * the click and reaches a {@link YYImageView.OnTraceClickListener} with the view's trace.
 */
public class YYTextView extends AppCompatTextView {
    private String eventCode = "";
    private int bookId;
    private String page = "";
    private final Map<String, String> params = new HashMap<>();

    public YYTextView(Context context) {
        super(context);
    }

    public YYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBiInfo(String code, int bookId, String page, Map<String, String> params) {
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
