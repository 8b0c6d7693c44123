package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The reading page's container (the page view first, ad views above it). A touch inside the banner
 * ad's area or the full-page ad's area (as its listener reports them) goes to the ad views only,
 * so it does not turn the page.
 */
public class ContainerView extends FrameLayout {
    /** Where the ads lie now (empty rects when none shows). */
    public interface ContainerListener {
        RectF bannerRect();

        RectF screenRect();
    }

    private ContainerListener listener;

    private boolean adGesture;

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ContainerListener listener) {
        this.listener = listener;
    }

    /** True when (x, y) lies on a showing ad. */
    public boolean isOnAd(float x, float y) {
        if (listener == null) return false;
        RectF banner = listener.bannerRect();
        RectF screen = listener.screenRect();
        return (banner != null && banner.contains(x, y)) || (screen != null && screen.contains(x, y));
    }

    /** A tap on a showing ad stays with the ad; other touches go to the page as usual. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) adGesture = isOnAd(ev.getX(), ev.getY());
        if (adGesture) {
            for (int i = getChildCount() - 1; i > 0; i--) {
                android.view.View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE && child.dispatchTouchEvent(ev)) return true;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
