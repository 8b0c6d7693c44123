/*
 * Passes each ViewPager page-change callback unchanged to the MagicIndicator, so its tabs follow
 * the pager's scroll offset, selected page and scroll state.
 */
package app.base.reader.view.indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Makes a tab indicator follow a pager: the pager's scroll and page changes are handed to it.
 */
public final class IndicatorBinder {
    private IndicatorBinder() {
    }

    public static void bind(MagicIndicator indicator, ViewPager pager) {
        // Adds a listener instead of replacing one, so other listeners on the pager keep working;
        // binding the same pager twice forwards each event twice.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
