/*
 * onEnter and onLeave blend colour and scale by the scroll fraction the tab strip passes in.
 * onSelected and onDeselected snap the scale to its end values once a page settles.
 */
package app.core.reader.ui.store.widget.indicator.title;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A store tab title whose colour and size move between normal and selected as the pager scrolls:
 * the selected title is full size, the others minScale of it.
 */
public class ColorTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();
    private final float minScale;

    public ColorTitleView(Context context, float minScale) {
        super(context);
        this.minScale = minScale;
        // Every title starts small, as if unselected, until the strip selects one.
        setScaleX(minScale);
        setScaleY(minScale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        scale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        scale(minScale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) ARGB.evaluate(enterPercent, normalColor, selectedColor));
        // Grows from minScale to 1: with minScale 0.8 and enterPercent 0.5 the scale is 0.9.
        scale(minScale + (1f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) ARGB.evaluate(leavePercent, selectedColor, normalColor));
        // Shrinks from 1 to minScale: with minScale 0.8 and leavePercent 0.25 the scale is 0.95.
        scale(1f + (minScale - 1f) * leavePercent);
    }

    private void scale(float s) {
        setScaleX(s);
        setScaleY(s);
    }
}
