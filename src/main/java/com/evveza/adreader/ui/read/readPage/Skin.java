package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * One skin swatch of the reading menu: a circle in the skin's page colour (or the skin's picture
 * for the picture skins), ringed while it is the chosen skin. The layout gives each swatch its
 * skin number and its page, text and bar colours (readSkin* attributes); a tap hands them to the
 * listener.
 */
public class Skin extends View {

    public interface SkinListener {
        void onSkinSelected(int skin, int bgColor, int textColor, int barBgColor);
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int skin;
    private int bgColor;
    private int textColor;
    private int barBgColor;
    private Drawable icon;
    private boolean selectedSkin;
    private boolean ringed;
    private boolean night;
    private SkinListener skinListener;

    public Skin(Context context) {
        this(context, null);
    }

    public Skin(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadMenuSkin);
            skin = a.getInt(R.styleable.ReadMenuSkin_readSkinId, 0);
            bgColor = a.getColor(R.styleable.ReadMenuSkin_readSkinBgColor, 0);
            textColor = a.getColor(R.styleable.ReadMenuSkin_readSkinTextColor, 0);
            barBgColor = a.getColor(R.styleable.ReadMenuSkin_readSkinBarBgColor, 0);
            int iconRes = a.getResourceId(R.styleable.ReadMenuSkin_readSkinIcon, 0);
            a.recycle();
            if (iconRes != 0) icon = ContextCompat.getDrawable(context, iconRes);
        }
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setOnClickListener(v -> {
            if (skinListener != null) skinListener.onSkinSelected(skin, bgColor, textColor, barBgColor);
        });
    }

    public void setSkinListener(SkinListener skinListener) {
        this.skinListener = skinListener;
    }

    /** The picture drawn instead of the plain colour (the picture skins' day and night logos). */
    public void setIcon(int resId) {
        icon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Rings the swatch when it is the chosen skin; in night mode no day skin is chosen, and the ring is dimmed. */
    public void setSelectedState(boolean selected, boolean night) {
        this.selectedSkin = selected && !night;
        this.ringed = selected;
        this.night = night;
        invalidate();
    }

    public boolean isSelectedSkin() {
        return selectedSkin;
    }

    public int getSkin() {
        return skin;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f - ring.getStrokeWidth();
        if (r <= 0) return;
        if (icon != null) {
            icon.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
            icon.draw(canvas);
        } else {
            fill.setColor(bgColor);
            canvas.drawCircle(cx, cy, r, fill);
        }
        if (ringed) {
            ring.setColor(night ? 0xFF5A5A5A : 0xFFE8554E);
            canvas.drawCircle(cx, cy, r, ring);
        }
    }
}
