/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab-strip
 * library), which cannot be had here. Written from the app's calls: a tab strip that lays out
 * the adapter's title views and moves the adapter's indicator as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title (a View). The navigator tells it when it becomes or stops being the current tab,
 * and how far it is while the pager scrolls towards it (enter) or away from it (leave), 0 to 1.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
