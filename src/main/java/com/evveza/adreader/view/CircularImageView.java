/*
 * Clips drawing to a circle centred in the view, with a radius of half the shorter side, and then
 * lets the normal image view draw inside that circle.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that shows its image cut to the largest circle that fits (book covers in the player). */
public class CircularImageView extends AppCompatImageView {
    /**
     * Reused on every draw and reset first, so each draw does not build a new path.
     */
    private final Path clip = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero width or height leaves no circle to cut, so the image is drawn unclipped.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        // For a 100×60 view this gives centre (50, 30) and radius 30.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // cut.
        canvas.restoreToCount(save);
    }
}
