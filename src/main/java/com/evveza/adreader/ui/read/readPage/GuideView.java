package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The first-read guide over the reading page: shows the tap zones (back, menu, forward) and the
 * menu entries the reader has (download, listen); a tap closes it and tells its listener.
 */
public class GuideView extends FrameLayout {
    /** The guide was closed. */
    public interface GuidViewListener {
        void onDismiss();
    }

    private final TextView text;
    private GuidViewListener listener;
    private boolean downloadMenuHidden;
    private boolean ttsBtnOpen;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            stopAnimation();
            setVisibility(GONE);
            if (listener != null) listener.onDismiss();
        });
        updateText();
    }

    public void setGuidViewListener(GuidViewListener listener) {
        this.listener = listener;
    }

    public void setIsDownloadMenuHide(boolean hidden) {
        downloadMenuHidden = hidden;
        updateText();
    }

    public void setIsTtsBtnOpen(boolean open) {
        ttsBtnOpen = open;
        updateText();
    }

    /** Ends the guide's hint animation. */
    public void stopAnimation() {
        text.clearAnimation();
    }

    private void updateText() {
        StringBuilder sb = new StringBuilder("点击左侧：上一页\n点击中间：菜单\n点击右侧：下一页");
        if (!downloadMenuHidden) sb.append("\n菜单中可下载全书");
        if (ttsBtnOpen) sb.append("\n菜单中可听书");
        text.setText(sb.toString());
    }
}
