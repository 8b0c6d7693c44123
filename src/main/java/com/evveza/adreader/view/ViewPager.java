package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's view pagers.
 */
public final class ViewPager {

    private ViewPager() {
    }

    /** A view pager whose swiping between pages can be switched off. */
    public static class YYViewPager extends androidx.viewpager.widget.ViewPager {

        private boolean disableScroll;

        public YYViewPager(Context context) {
            super(context);
        }

        public YYViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** true: pages change only when the app selects them. */
        public void setDisableScroll(boolean disableScroll) {
            this.disableScroll = disableScroll;
        }

        public boolean isDisableScroll() {
            return disableScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !disableScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !disableScroll && super.onTouchEvent(ev);
        }
    }
}
