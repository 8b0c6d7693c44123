package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An overlay page on the reading page (full-page ad, unlock page) that hands the touches its own
 * views do not take to the page view under it, so pages still turn over it.
 */
public class TouchPassView extends FrameLayout {
    private View touchTarget;

    public TouchPassView(Context context) {
        this(context, null);
    }

    public TouchPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that gets the touches this overlay does not use (the page view). */
    public void setTouchEventListener(View target) {
        touchTarget = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchTarget != null) return touchTarget.dispatchTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
