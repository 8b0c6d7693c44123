package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The floating coin on the reading page: tapped, it tells the screen (the coin task); logged out it
 * prompts to log in for coins. Its colours follow the reading skin.
 */
public class FloatCoinView extends TextView {
    /** A tap on the coin. */
    public interface ViewListener {
        void onClick();
    }

    private ViewListener viewListener;
    private TextView coinsPrompt;
    private boolean loggedIn;
    private String trace = "";

    public FloatCoinView(Context context) {
        this(context, null);
    }

    public FloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (viewListener != null) viewListener.onClick();
        });
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    /** The text next to the coin that says what a tap gives. */
    public void setCoinsPrompt(TextView prompt) {
        coinsPrompt = prompt;
        updatePrompt();
    }

    public void setLoginState(boolean loggedIn, String trace) {
        this.loggedIn = loggedIn;
        this.trace = trace == null ? "" : trace;
        updatePrompt();
    }

    public String getTrace() {
        return trace;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && isShown();
    }

    /** Skin colours: the coin's background and text colour; trace is the statistics source of later taps. */
    public void applySkin(int skinId, int color, int fontColor, String trace) {
        if (trace != null) this.trace = trace;
        setBackgroundColor(color);
        setTextColor(fontColor);
        if (coinsPrompt != null) coinsPrompt.setTextColor(fontColor);
    }

    private void updatePrompt() {
        if (coinsPrompt != null) coinsPrompt.setText(loggedIn ? "阅读领金币" : "登录领金币");
    }
}
