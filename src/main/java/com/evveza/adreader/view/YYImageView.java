package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * An image button that carries its statistics event (code, book, page, parameters): it reports
 * being shown (once until {@link #reset()}) and being tapped, and hands its trace to a
 * {@link OnTraceClickListener}.
 */
public class YYImageView extends AppCompatImageView {

    /** A tap, with the view's trace. */
    public interface OnTraceClickListener {
        void onClick(View view, String trace);
    }

    private String eventCode = "";
    private int bookId;
    private String page = "";
    private final Map<String, String> params = new HashMap<>();
    private boolean shown;

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The event this view reports: its code ("30-7-1"), book, page and extra parameters. */
    public void setEventInfo(String code, int bookId, String page, Map<String, String> params) {
        this.eventCode = code == null ? "" : code;
        this.bookId = bookId;
        this.page = page == null ? "" : page;
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /** Where a tap on this view comes from, for the screens it opens. */
    public String getTrace() {
        return eventCode;
    }

    /** Reports that the view is shown, once until {@link #reset()}. */
    public void reportShow() {
        if (shown || eventCode.isEmpty()) {
            return;
        }
        shown = true;
        BookActionReporter.reportEvent(getContext(), eventCode, "show", bookId, page, params);
    }

    public void reportClick() {
        if (eventCode.isEmpty()) {
            return;
        }
        BookActionReporter.reportEvent(getContext(), eventCode, "click", bookId, page, params);
    }

    /** The view may report being shown again. */
    public void reset() {
        shown = false;
    }

    /** Taps report the click and reach listener with the trace. */
    public void setOnClickListener(OnTraceClickListener listener) {
        if (listener == null) {
            setOnClickListener((View.OnClickListener) null);
            return;
        }
        setOnClickListener((View.OnClickListener) v -> {
            reportClick();
            listener.onClick(v, getTrace());
        });
    }
}
