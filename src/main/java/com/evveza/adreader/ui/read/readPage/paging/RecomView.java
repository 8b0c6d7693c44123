package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The chapter-end recommendation panel of the reading page (its content is the reading screen's).
 */
public class RecomView extends FrameLayout {

    /** Told about the panel's recommendations; the book detail page hands none over. */
    public interface Callback {
    }

    public RecomView(Context context) {
        super(context);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
