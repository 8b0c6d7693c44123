package com.evveza.adreader.view.nightview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.main.widget.theme.ThemeAwareView;

/**
 * A frame that follows the reading page's look: in night mode a dark veil is drawn over its
 * children, in the sepia skin a warm one; day mode draws them as they are.
 */
public class NightFrameLayout extends FrameLayout implements ThemeAwareView {

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;
    public static final int MODE_SEPIA = 2;

    private int mode = MODE_DAY;

    public NightFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNightMode() {
        applyMode(MODE_NIGHT);
    }

    @Override
    public void setSepiaMode() {
        applyMode(MODE_SEPIA);
    }

    public void setDayMode() {
        applyMode(MODE_DAY);
    }

    private void applyMode(int newMode) {
        mode = newMode;
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mode == MODE_NIGHT) {
            canvas.drawColor(0x99000000);
        } else if (mode == MODE_SEPIA) {
            canvas.drawColor(0x33704214);
        }
    }
}
