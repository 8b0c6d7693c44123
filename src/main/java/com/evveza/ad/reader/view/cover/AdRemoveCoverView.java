package com.evveza.ad.reader.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.ui.read.ReadDialogViews;

import app.bi.AppPrefs;
import app.core.common.ad.content.AdContent;

/**
 * The "remove this ad" layer over one ad of the reading page (an ad site and the ad source it
 * shows): a close mark that asks for the remove popup at that mark, and the choices watch a video
 * for ad-free time, not interested, open VIP and exchange coins for VIP. A VIP reader is offered
 * only "not interested". Every choice goes to the RemoveListener with the ad site.
 */
public class AdRemoveCoverView extends FrameLayout {

    /** What the layer asks of the reading screen. */
    public interface RemoveListener {
        void clickRewardVideo(int adSite, Object adContent);

        void clickUnInterested(int adSite);

        void clickOpenVipButton(int adSite, Object adContent, String eventId);

        void clickExchangeVip(int adSite, Object adContent);

        void showRemovePopWindow(int adSite, AdContent adContent, android.view.View anchor);
    }

    static final String EVENT_OPEN_VIP = "12-15-3";

    private final TextView closeMark;
    private final LinearLayout choices;
    private RemoveListener listener;
    private int adSite;
    private AdContent adContent;

    public AdRemoveCoverView(Context context) {
        this(context, null);
    }

    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        choices = ReadDialogViews.column(context);
        choices.setVisibility(GONE);
        addView(choices, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        closeMark = new TextView(context);
        closeMark.setText("×");
        closeMark.setTextSize(16);
        int pad = ReadDialogViews.dp(context, 6);
        closeMark.setPadding(pad, pad, pad, pad);
        closeMark.setOnClickListener(v -> {
            if (listener != null) listener.showRemovePopWindow(adSite, adContent, closeMark);
        });
        addView(closeMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setRemoveListener(RemoveListener listener) {
        this.listener = listener;
    }

    /** The ad this layer covers. */
    public void bind(int adSite, AdContent adContent) {
        this.adSite = adSite;
        this.adContent = adContent;
        choices.setVisibility(GONE);
    }

    /** Opens the choices over the ad (a VIP reader gets only "not interested"). */
    public void showChoices() {
        choices.removeAllViews();
        if (!AppPrefs.isVipActive()) {
            ReadDialogViews.add(choices, "看视频 免广告", 15, 0xFFFF6A3D, v -> choose(() -> listener.clickRewardVideo(adSite, adContent)))
                    .setId(android.R.id.button1);
            ReadDialogViews.add(choices, "开通会员 免广告", 15, 0xFFFF6A3D,
                    v -> choose(() -> listener.clickOpenVipButton(adSite, adContent, EVENT_OPEN_VIP))).setId(android.R.id.button2);
            ReadDialogViews.add(choices, "金币兑换会员", 15, 0xFFFF6A3D, v -> choose(() -> listener.clickExchangeVip(adSite, adContent)))
                    .setId(android.R.id.button3);
        }
        ReadDialogViews.add(choices, "不感兴趣", 15, 0xFF999999, v -> choose(() -> listener.clickUnInterested(adSite)))
                .setId(android.R.id.closeButton);
        choices.setVisibility(VISIBLE);
    }

    private void choose(Runnable action) {
        choices.setVisibility(GONE);
        if (listener != null) action.run();
    }
}
