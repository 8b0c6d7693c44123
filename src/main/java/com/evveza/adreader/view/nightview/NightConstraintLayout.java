package com.evveza.adreader.view.nightview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that can darken itself for night reading: once {@link #applyNightTheme()}
 * has run, a translucent black layer is drawn over its children.
 */
public class NightConstraintLayout extends ConstraintLayout {

    /** The night layer: black at about 56% (alpha 0x90), as the app's other night masks. */
    static final int NIGHT_MASK_COLOR = 0x90000000;

    private boolean night;

    public NightConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public NightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the night layer on. */
    public void applyNightTheme() {
        if (night) {
            return;
        }
        night = true;
        setWillNotDraw(false);
        invalidate();
    }

    public boolean isNightTheme() {
        return night;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (night) {
            canvas.drawColor(NIGHT_MASK_COLOR);
        }
    }
}
