package com.evveza.adreader.viewHolder.bookStore;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Styles the tabs of a two-rank header: the selected one bold, dark and selected, the other plain.
 * position 0 is the left tab, 2 the right one.
 */
public final class CategoryUtils {
    private CategoryUtils() {
    }

    public static void changeCategory(int position, TextView view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setTextColor(selected ? 0xFF222222 : 0xFF999999);
    }
}
