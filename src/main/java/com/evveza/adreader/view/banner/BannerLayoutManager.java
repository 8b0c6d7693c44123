package com.evveza.adreader.view.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a banner's pages in a row (or a column) and scrolls from page to page at a set speed:
 * speed is the milliseconds a smooth scroll takes per inch.
 */
public class BannerLayoutManager extends LinearLayoutManager {

    static final float DEFAULT_SPEED = 100f;

    private final float millisPerInch;

    public BannerLayoutManager(Context context) {
        this(context, HORIZONTAL, DEFAULT_SPEED);
    }

    public BannerLayoutManager(Context context, int orientation, float millisPerInch) {
        super(context, orientation, false);
        this.millisPerInch = millisPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
