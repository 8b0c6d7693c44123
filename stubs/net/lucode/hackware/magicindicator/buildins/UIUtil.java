/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab-strip
 * library), which cannot be had here. Written from the app's calls: a tab strip that lays out
 * the adapter's title views and moves the adapter's indicator as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }
}
