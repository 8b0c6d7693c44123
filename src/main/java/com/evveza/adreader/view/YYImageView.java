package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Map;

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

    private final TraceEvent event = new TraceEvent();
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
        event.set(code, bookId, page, params);
    }

    /** Where a tap on this view comes from, for the screens it opens. */
    public String getTrace() {
        return event.getCode();
    }

    /** Reports that the view is shown, once until {@link #reset()}. */
    public void reportShow() {
        if (shown || event.getCode().isEmpty()) {
            return;
        }
        shown = true;
        event.report(getContext(), "show");
    }

    public void reportClick() {
        event.report(getContext(), "click");
    }

    /** The view may report being shown again. */
    public void reset() {
        shown = false;
    }

    /** Taps report the click and reach listener with the trace. */
    public void setOnClickListener(OnTraceClickListener listener) {
        setOnClickListener(event.onClick(listener));
    }
}
