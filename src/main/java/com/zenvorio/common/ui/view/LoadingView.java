/*
 * Draws four filled circles that turn together around the view's centre while sliding out from it
 * and back, driven by a looping ValueAnimator whose 0..1 value is kept in percent. onMeasure
 * derives the centre, circle radius and spacing from the measured size. Each animator frame stores
 * the value and invalidates, and onDraw renders all four circles from those shared fields. With
 * autoStart on, attaching or becoming visible starts the loop, and detaching or hiding stops it;
 * callers can also drive it through startLoopAnimation, stopLoopAnimation and setPercent.
 */
package com.zenvorio.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.evveza.common.R;

/**
 * Describe ：轮子加载动画
 */
public class LoadingView extends View {
    //圆点
    private int radius = 27;
    //间距
    private int spacing = 8;
    //X轴中心点
    private float centerX = 0;
    //Y轴中心点
    private float centerY = 0;
    //当前动画百分比
    private float percent = 0;
    //画笔
    private Paint paint;
    //是否窗口可见自动启动
    private boolean autoStart = true;
    //动画
    public final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads only the autoStart attribute, which defaults to true, and only when attributes are
     * given. The update listener is registered here so that each animator frame reaches
     * updatePercent.
     */
    public void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
            autoStart = ta.getBoolean(R.styleable.LoadingView_autoStart, true);
            ta.recycle();
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF865C);
        //添加监听器
        animator.addUpdateListener(animation -> updatePercent(animation));
    }

    /**
     * 绘制顶部点
     */
    private void drawTopCircle(Canvas canvas) {
        //先保存
        canvas.save();
        //旋转画布
        canvas.rotate(percent * 360, centerX, centerY);
        // The factor (0.5 - |0.5 - percent|) * 2 rises from 0 to 1 and back as percent goes 0 →
        // 0.5 → 1. So the circle starts spacing above the centre, reaches 2 * radius above it and
        // returns. With radius 20 and spacing 6 it sits 6 above at percent 0 and 40 above at 0.5,
        // while the canvas is turned 180°.
        float offsetY = centerY - spacing - (radius * 2 - spacing) * (0.5f - Math.abs(0.5f - percent)) * 2;
        //平移
        canvas.translate(centerX, offsetY);
        //画小球
        canvas.drawCircle(0, 0, radius, paint);
        //还原画布
        canvas.restore();
    }

    /**
     * 绘制左边点
     */
    private void drawLeftCircle(Canvas canvas) {
        //先保存
        canvas.save();
        //旋转画布
        canvas.rotate(percent * 360, centerX, centerY);
        // Unlike the other three, this circle has no spacing term: at percent 0 and 1 it sits
        // exactly on the centre, and at 0.5 it is 2 * radius to the left.
        float offsetX = centerX - radius * 2 * (0.5f - Math.abs(0.5f - percent)) * 2;
        //平移
        canvas.translate(offsetX, centerY);
        //画小球
        canvas.drawCircle(0, 0, radius, paint);
        //还原画布
        canvas.restore();
    }

    /**
     * 绘制右边点
     */
    private void drawRightCircle(Canvas canvas) {
        //先保存
        canvas.save();
        //旋转画布
        canvas.rotate(percent * 360, centerX, centerY);
        // Mirrors the top circle along the X axis, moving from spacing right of the centre out to
        // 2 * radius at percent 0.5.
        float offsetX = centerX + spacing + (radius * 2 - spacing) * (0.5f - Math.abs(0.5f - percent)) * 2;
        //平移
        canvas.translate(offsetX, centerY);
        //画小球
        canvas.drawCircle(0, 0, radius, paint);
        //还原画布
        canvas.restore();
    }

    /**
     * 绘制底部点
     */
    private void drawBottomCircle(Canvas canvas) {
        //先保存
        canvas.save();
        //旋转画布
        canvas.rotate(percent * 360, centerX, centerY);
        // Mirrors the top circle downward over the same distances.
        float offsetY = centerY + spacing + (radius * 2 - spacing) * (0.5f - Math.abs(0.5f - percent)) * 2;
        //平移
        canvas.translate(centerX, offsetY);
        //画小球
        canvas.drawCircle(0, 0, radius, paint);
        //还原画布
        canvas.restore();
    }

    /**
     * Runs on every animator frame; invalidate makes onDraw pick up the new percent.
     */
    private void updatePercent(ValueAnimator animation) {
        percent = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Does nothing while the view or its window is not visible, or while the loop already runs. So
     * repeated calls from the attach and visibility callbacks never restart it midway.
     */
    public void startLoopAnimation() {
        //自身或父元素不可见不能执行动画
        if (getVisibility() != VISIBLE || getWindowVisibility() != VISIBLE) {
            return;
        }
        if (animator.isRunning()) {
            return;
        }
        // setCurrentFraction exists from API 22. It resumes from the current percent, for example
        // a pose set through setPercent; on older versions the loop starts at 0.
        if (Build.VERSION.SDK_INT >= 22) {
            animator.setCurrentFraction(percent);
        }
        animator.setDuration(800);
        //重复模式
        animator.setRepeatMode(ValueAnimator.RESTART);
        //重复次数
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Acts only while running: it cancels and sets percent back to 0. No invalidate is issued
     * here, so the starting pose shows at the next redraw.
     */
    public void stopLoopAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
            percent = 0;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only with autoStart on; with it off the caller owns starting and stopping the loop.
        if (autoStart) {
            startLoopAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //释放
        if (autoStart) {
            stopLoopAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTopCircle(canvas);
        drawLeftCircle(canvas);
        drawRightCircle(canvas);
        drawBottomCircle(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置中心点
        centerX = getMeasuredWidth() >> 1;
        centerY = getMeasuredHeight() >> 1;
        //计算出小球半径
        radius = (int) (centerX / 3f);
        spacing = radius / 3;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Fires when the combined visibility of this view and its ancestors changes (API 24+). So
        // the loop also stops and restarts when a parent is hidden or shown.
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            if (autoStart) {
                startLoopAnimation();
            }
        } else {
            if (autoStart) {
                stopLoopAnimation();
            }
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Sets a fixed pose from 0 to 1 for static or caller-driven display; while the animator runs,
     * its next frame overwrites this value.
     */
    public void setPercent(@FloatRange(from = 0.0, to = 1.0) float percent) {
        this.percent = percent;
        invalidate();
    }
}
