package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bi.BiStoreEngine;

import java.util.HashMap;

/**
 * The book's cover page, shown over the text before the first page. Its listen button asks the
 * host screen (a {@link CoverListener}) to start listening; the button shows only while listening
 * is enabled for the book. While a dialog covers it the page is paused and taps are ignored.
 */
public class CoverView extends FrameLayout {

    /** What the cover page asks of the reading screen. */
    public interface CoverListener {
        void clickListenButton();
    }

    private final TextView listenButton;
    private boolean paused;
    private String trace = "";

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenButton = new TextView(context);
        listenButton.setText("听书");
        listenButton.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        listenButton.setPadding(pad * 2, pad, pad * 2, pad);
        listenButton.setVisibility(GONE);
        listenButton.setOnClickListener(v -> onListenClick());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = pad * 4;
        addView(listenButton, lp);
    }

    private void onListenClick() {
        if (paused || !(getContext() instanceof CoverListener)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "cover");
        BiStoreEngine.getInstance().logEvent("12-51-2", "click", BiStoreEngine.getInstance().buildParams(0, trace, params));
        ((CoverListener) getContext()).clickListenButton();
    }

    /** Where the book was opened from, carried into the click report. */
    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** A dialog covers the page: taps are ignored until {@link #resume()}. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Listening is allowed for this book (true) or not: the listen button shows or hides. */
    public void setTtsEnabled(boolean enabled) {
        listenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
