/*
 * Groups two pager pieces: YYViewPager, which can ignore touches so that only code changes the
 * page, and AdapterViewPager, which serves a fixed list of prebuilt views, one per page, adding
 * each to the pager when it is shown and removing it when it is dropped.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's view pagers.
 */
public final class ViewPager {

    private ViewPager() {
    }

    /** A view pager whose swiping between pages can be switched off. */
    public static class YYViewPager extends androidx.viewpager.widget.ViewPager {

        /**
         * False by default, so a new pager swipes like the platform one.
         */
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

        /**
         * When scrolling is disabled, both handlers return false without calling super, so the
         * pager never takes or consumes a drag and touches go to the pages or the parents.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !disableScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !disableScroll && super.onTouchEvent(ev);
        }
    }

    /** Pages that are ready-made views, one per page, in list order. */
    public static class AdapterViewPager extends androidx.viewpager.widget.PagerAdapter {
        private final List<View> views;

        public AdapterViewPager(List<View> views) {
            // A null list becomes an empty one, so getCount returns 0.
            this.views = views == null ? new ArrayList<>() : views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity test works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A view that already has a parent is not added again, since addView would throw
            // IllegalStateException for it.
            if (view.getParent() == null) container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
