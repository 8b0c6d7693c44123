package com.evveza.adreader.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The opening-book animation over the main screen: the tapped cover grows from where it sits on
 * the shelf to fill the screen (then the reader opens); on return it shrinks back to the first
 * book's place ({@link #setFirstPoint}).
 */
public class OpenBookAnimView extends FrameLayout {
    private static final long DURATION = 400;
    private final ImageView cover;
    private int coverWidth;
    private int coverHeight;
    private Point firstPoint = new Point();

    public OpenBookAnimView(Context context) {
        this(context, null);
    }

    public OpenBookAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setPivotX(0);
        cover.setPivotY(0);
        addView(cover, new LayoutParams(0, 0));
    }

    /** Grows the cover (bitmap, width × height at x, y on screen) to the whole view. */
    public void startOpenAnim(Animator.AnimatorListener listener, Bitmap bitmap, int width, int height, int x, int y) {
        setVisibility(View.VISIBLE);
        coverWidth = Math.max(1, width);
        coverHeight = Math.max(1, height);
        firstPoint = new Point(x, y);
        cover.setImageBitmap(bitmap);
        cover.setLayoutParams(new LayoutParams(coverWidth, coverHeight));
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float startX = x - origin[0];
        float startY = y - origin[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(a -> apply((float) a.getAnimatedValue(), startX, startY));
        animator.addListener(listener);
        apply(0f, startX, startY);
        animator.start();
    }

    /** Shrinks the cover back to the first book's place. */
    public void startCloseAnim(Animator.AnimatorListener listener) {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float endX = firstPoint.x - origin[0];
        float endY = firstPoint.y - origin[1];
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(DURATION);
        animator.addUpdateListener(a -> apply((float) a.getAnimatedValue(), endX, endY));
        animator.addListener(listener);
        animator.start();
    }

    private void apply(float progress, float fromX, float fromY) {
        float fullX = getWidth() > 0 ? (float) getWidth() / coverWidth : 1f;
        float fullY = getHeight() > 0 ? (float) getHeight() / coverHeight : 1f;
        cover.setTranslationX(fromX * (1 - progress));
        cover.setTranslationY(fromY * (1 - progress));
        cover.setScaleX(1 + (fullX - 1) * progress);
        cover.setScaleY(1 + (fullY - 1) * progress);
    }

    public void setFirstPoint(Point point) {
        if (point != null) {
            firstPoint = point;
        }
    }

    /** Shows the grown cover again (the user came back from the reader). */
    public void restore() {
        apply(1f, 0, 0);
    }

    /** Hides the view and lets go of the cover. */
    public void dismiss() {
        setVisibility(View.GONE);
        cover.setImageBitmap(null);
    }
}
