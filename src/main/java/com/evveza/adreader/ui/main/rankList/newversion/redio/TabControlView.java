package com.evveza.adreader.ui.main.rankList.newversion.redio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The rank page's classify switch (男生 / 女生 ...): a row of radio buttons, one checked at a time.
 */
public class TabControlView extends RadioGroup {

    public TabControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
