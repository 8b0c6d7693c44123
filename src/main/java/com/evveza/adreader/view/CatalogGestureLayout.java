package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The catalog drawer of the reading page (chapter list and bookmarks): show() opens it, close()
 * (or a tap outside its first child, the panel) closes it. isShown() is whether it is open.
 */
public class CatalogGestureLayout extends FrameLayout {
    private boolean open;

    public CatalogGestureLayout(Context context) {
        this(context, null);
    }

    public CatalogGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void show() {
        open = true;
        setVisibility(VISIBLE);
    }

    public void close() {
        open = false;
        setVisibility(GONE);
    }

    @Override
    public boolean isShown() {
        return open && super.isShown();
    }

    /** Forgets a half-done swipe or tap (the screen was rebuilt under it). */
    public void resetGesture() {
        cancelLongPress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            float x = event.getX();
            if (x > getChildAt(0).getRight()) close();
        }
        return open;
    }
}
