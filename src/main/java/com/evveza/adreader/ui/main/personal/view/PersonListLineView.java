/*
 * Draws a light grey background and nothing else. The width follows the parent's measure spec, and
 * the height is fixed whatever the height spec asks.
 */
package com.evveza.adreader.ui.main.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The thin divider between two rows of the personal page's lists: full width, 0.5dp high.
 */
public class PersonListLineView extends View {

    public PersonListLineView(Context context) {
        this(context, null);
    }

    public PersonListLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 0.5dp at density 1.0 gives 0.5, which the cast turns into 0, so Math.max keeps 1px.
        // Density 3.0 gives 1.5, so 1px. Density 4.0 gives 2px.
        int height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                getResources().getDisplayMetrics()));
        // getDefaultSize takes the spec size under EXACTLY and AT_MOST, so the line fills its
        // parent's width. heightMeasureSpec is never read.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
