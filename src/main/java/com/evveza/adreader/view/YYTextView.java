package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Map;

/**
 * A text button that carries its statistics event (code, book, page, parameters): a tap reports
 * the click and reaches a {@link YYImageView.OnTraceClickListener} with the view's trace.
 */
public class YYTextView extends AppCompatTextView {
    private final TraceEvent event = new TraceEvent();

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
        event.set(code, bookId, page, params);
    }

    public String getTrace() {
        return event.getCode();
    }

    public void setOnClickListener(YYImageView.OnTraceClickListener listener) {
        setOnClickListener(event.onClick(listener));
    }
}
