/*
 * Sets the title's scale from the indicator's callbacks: onEnter and onLeave scale it in step with
 * the scroll fraction, and onSelected and onDeselected set the end values once the page settles.
 */
package app.base.reader.ui.shelf.widget.indicator.title;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title that is full size while selected and shrinks to minScale as its page is left.
 */
public class ScaleTitleView extends SimplePagerTitleView {
    private final float minScale;

    public ScaleTitleView(Context context, float minScale) {
        super(context);
        this.minScale = minScale;
        // The title starts at minScale, so an unselected title is already small before any
        // callback reaches it.
        setScaleX(minScale);
        setScaleY(minScale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With minScale 0.8 and enterPercent 0.5, the scale is 0.8 + 0.2 × 0.5 = 0.9.
        float scale = minScale + (1f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This mirrors onEnter: with minScale 0.8 and leavePercent 0.25, the scale is 1 + (−0.2) ×
        // 0.25 = 0.95.
        float scale = 1f + (minScale - 1f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(minScale);
        setScaleY(minScale);
    }
}
