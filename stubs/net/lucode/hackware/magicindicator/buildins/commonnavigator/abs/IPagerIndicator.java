/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab-strip
 * library), which cannot be had here. Written from the app's calls: a tab strip that lays out
 * the adapter's title views and moves the adapter's indicator as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the current tab (a View laid over the titles). It is given the bounds of each
 * title, in its own coordinates, and the pager's scroll events.
 */
public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
