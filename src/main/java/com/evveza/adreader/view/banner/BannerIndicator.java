/*
 * Keeps a page count and a current index that the banner's owner sets, and calls invalidate on
 * every change so onDraw repaints. onDraw centres a row of equal circles across the view's width
 * and paints the current one in its own colour.
 */
package com.evveza.adreader.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The dots under a banner: one per page, the current page's dot highlighted. Nothing is drawn for
 * a single page.
 */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        // Negative counts become 0. A current index past the new count falls back to 0 so the
        // highlighted dot still exists: current 4 with a count of 3 becomes 0.
        this.count = Math.max(0, count);
        if (current >= this.count) {
            current = 0;
        }
        invalidate();
    }

    /** position is the adapter page; it wraps around the count. */
    public void setCurrentIndicator(int position) {
        // The double modulo keeps negative positions in range too. Position -1 with a count of 3
        // gives (-1 % 3 + 3) % 3 = 2, and position 100001 also gives 2.
        current = count <= 0 ? 0 : ((position % count) + count) % count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float radius = dp(2.5f);
        float gap = dp(6);
        // Full width of all dots plus the gaps between them. With 3 dots that is 6 radii plus 2
        // gaps; x then starts at the first dot's centre.
        float width = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
