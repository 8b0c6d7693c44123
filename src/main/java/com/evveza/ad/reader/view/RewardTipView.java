package com.evveza.ad.reader.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.common.util.Util;

/**
 * The chapter end's reward-video tip: "watch a video, read N minutes without ads", with the
 * videos watched today, on a rounded bar in the page's colour (night: dimmed text). While shown
 * it pulses gently to draw the eye; stop ends that.
 */
public class RewardTipView extends FrameLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private ObjectAnimator pulse;
    private boolean nightMode;

    public RewardTipView(Context context) {
        this(context, null);
    }

    public RewardTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        background.setColor(Color.argb(0x22, 0, 0, 0));
        setBackground(background);
        applyTextColor();
    }

    /** Videos watched today (progress) and the ad-free minutes one video gives (duration). */
    public void updateProgress(int progress, int duration) {
        String text = "看视频，" + Util.Time.getTimeDesc(Math.max(0, duration)) + "内阅读免广告";
        if (progress > 0) {
            text += "（今日已看" + progress + "次）";
        }
        textView.setText(text);
        startPulse();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** The bar's colour (the page's background colour, slightly darkened). */
    public void setColor(int color) {
        int r = (int) (Color.red(color) * 0.9f);
        int g = (int) (Color.green(color) * 0.9f);
        int b = (int) (Color.blue(color) * 0.9f);
        background.setColor(Color.argb(0xFF, r, g, b));
        invalidate();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        applyTextColor();
    }

    private void applyTextColor() {
        textView.setTextColor(nightMode ? Color.parseColor("#FF777777") : Color.parseColor("#FF222222"));
    }

    private void startPulse() {
        if (pulse != null) return;
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.75f);
        pulse.setDuration(900);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    /** Ends the pulse (the page stops). */
    public void stop() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
