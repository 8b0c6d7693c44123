package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view pager that does not swipe: its pages change only when the app selects them.
 */
public class NoScrollViewPager extends ViewPager.YYViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setDisableScroll(true);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScroll(true);
    }
}
