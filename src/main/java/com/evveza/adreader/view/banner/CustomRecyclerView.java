/*
 * Claims touches before the RecyclerView sees them, telling the parent whether it may take over
 * the gesture. On down the parent is blocked, a mostly vertical move hands the gesture back, and
 * up or cancel releases it.
 */
package com.evveza.adreader.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The store's rank-banner list: a RecyclerView used as a horizontal banner inside a vertical list.
 * While the user drags it, the parent list does not take the touch over.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * Where the current gesture started, in this view's coordinates; later moves are measured
     * against it.
     */
    private float mDownX;
    private float mDownY;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && getParent() != null) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The claim is made on down, before the parent gets a chance to intercept the first
            // move.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == android.view.MotionEvent.ACTION_MOVE && getParent() != null
                && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
            // A move more vertical than horizontal from the down point lets the parent list scroll
            // instead. For example, dx 5 and dy 20 releases the gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if ((ev.getActionMasked() == android.view.MotionEvent.ACTION_UP
                || ev.getActionMasked() == android.view.MotionEvent.ACTION_CANCEL) && getParent() != null) {
            // Released at gesture end so the next gesture starts unclaimed.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The RecyclerView itself still receives every event, whatever was told to the parent.
        return super.dispatchTouchEvent(ev);
    }
}
