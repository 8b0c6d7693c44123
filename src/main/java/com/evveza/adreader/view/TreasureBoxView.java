package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The opened treasure chest shown over a screen: it tells the reader the chest is open and
 * offers a video for a further reward. The video button goes to the screen (when it is an
 * {@link OnRewardVideoListener}); the close button takes the chest away.
 */
public class TreasureBoxView extends FrameLayout {

    /** The reader wants the chest's video reward. */
    public interface OnRewardVideoListener {
        /** isCountdownClick: the chest was opened from its countdown rather than directly. */
        void onClickRewardVideoButton(boolean isCountdownClick);
    }

    private final boolean countdownClick;
    private final TextView videoButton;

    public TreasureBoxView(Context context, boolean countdownClick) {
        super(context);
        this.countdownClick = countdownClick;
        setBackgroundColor(0x99000000);
        setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(20);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(Color.WHITE);
        panel.setBackground(background);

        TextView title = new TextView(context);
        title.setText(countdownClick ? "宝箱已可开启" : "恭喜您成功开启宝箱");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF333333);
        panel.addView(title);

        videoButton = new TextView(context);
        videoButton.setText("看视频再领金币");
        videoButton.setTextColor(Color.WHITE);
        videoButton.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(dp(20));
        buttonBackground.setColor(0xFFFF6A3D);
        videoButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dp(200), dp(40));
        buttonParams.topMargin = dp(16);
        panel.addView(videoButton, buttonParams);
        videoButton.setOnClickListener(v -> {
            if (getContext() instanceof OnRewardVideoListener) {
                ((OnRewardVideoListener) getContext()).onClickRewardVideoButton(this.countdownClick);
            }
        });

        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(0xFF999999);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.topMargin = dp(12);
        panel.addView(close, closeParams);
        close.setOnClickListener(v -> close());

        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The video button (the screen may hide it when no video can be shown). */
    public View getVideoButton() {
        return videoButton;
    }

    /** Takes the chest off the screen. */
    public void close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            parent.setVisibility(GONE);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
