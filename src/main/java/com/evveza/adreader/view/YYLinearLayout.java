package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * A row (a menu item) that carries its statistics event: a tap reports the click and reaches a
 * {@link YYImageView.OnTraceClickListener} with the row's trace.
 */
public class YYLinearLayout extends LinearLayout {
    private final TraceEvent event = new TraceEvent();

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
        event.set(code, bookId, page, params);
    }

    public String getTrace() {
        return event.getCode();
    }

    public void setOnClickListener(YYImageView.OnTraceClickListener listener) {
        setOnClickListener(event.onClick(listener));
    }
}
