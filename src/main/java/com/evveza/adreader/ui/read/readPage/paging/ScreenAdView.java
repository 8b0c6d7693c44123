package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;

/** The full-page ad between reading pages; touches off the ad turn the page underneath. */
public class ScreenAdView extends TouchPassView {
    public ScreenAdView(Context context) {
        super(context);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
