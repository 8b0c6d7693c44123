/*
 * Builds a small rounded label on first show() and pins it to the bottom-right corner of the
 * activity's content frame; after that, show, hide and isShowing only change or read its
 * visibility. The click listener and the skin are kept in fields so that values set before the
 * view exists are applied when show() creates it, and at once after that. applyTheme picks the
 * colours from the stored skin, and dp scales every size to the screen density.
 */
package com.evveza.adreader.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The floating listen-book player a screen shows above its content while a book is read aloud.
 * Tapping it runs the click action given by the screen. It is added to the activity's content
 * the first time it is shown.
 */
public class FloatingView {

    private final Activity activity;
    /**
     * Null until show() finds the content frame, so every method checks it before use.
     */
    private TextView view;
    /**
     * Starts at 1, which applyTheme treats as the day look.
     */
    private int theme = 1;
    private View.OnClickListener clickListener;

    public FloatingView(Activity activity) {
        this.activity = activity;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void show() {
        if (view == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Without a content frame, show() builds nothing and returns; a later call tries
            // again.
            if (content == null) {
                return;
            }
            view = new TextView(activity);
            view.setText("听书中");
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setGravity(Gravity.CENTER);
            // The label is 72dp wide and 44dp tall; at density 2.0 that is 144 by 88 pixels.
            int size = dp(72);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, dp(44),
                    Gravity.END | Gravity.BOTTOM);
            // The label sits 12dp from the right edge and 120dp above the bottom.
            params.setMargins(0, 0, dp(12), dp(120));
            view.setOnClickListener(clickListener);
            content.addView(view, params);
            // Needed here because setFloatViewTheme calls made before the view existed returned
            // early without painting it.
            applyTheme();
        }
        // Runs on every call, so it also brings back a view that hide() set to GONE.
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            // GONE keeps the view in the layout, and the next show() reuses it instead of adding
            // another.
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Follows the page skin: 5 brown, 6 night, any other skin the day look.
     */
    public void setFloatViewTheme(int skin) {
        theme = skin;
        applyTheme();
    }

    public int getFloatViewTheme() {
        return theme;
    }

    private void applyTheme() {
        if (view == null) {
            return;
        }
        int background;
        int text;
        if (theme == 6) {
            background = 0xFF484848;
            text = 0xFFB3B3B3;
        } else if (theme == 5) {
            background = 0xFFA79A92;
            text = Color.WHITE;
        } else {
            background = Color.WHITE;
            text = 0xFF333333;
        }
        GradientDrawable drawable = new GradientDrawable();
        // 22dp is half the 44dp height, so both ends are fully rounded.
        drawable.setCornerRadius(dp(22));
        drawable.setColor(background);
        view.setBackground(drawable);
        view.setTextColor(text);
    }

    private int dp(int value) {
        // The float is truncated: 12dp at density 2.625 gives 31.5 and becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
