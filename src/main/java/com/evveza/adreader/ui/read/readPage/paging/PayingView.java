package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The unlock page over a locked chapter. Unlocking by reward video is offered only while it is not
 * closed (setIsCloseVideoUnlocking: no listen config, or ads switched off); touches off its
 * buttons turn the page underneath.
 */
public class PayingView extends TouchPassView {
    private boolean videoUnlockClosed;
    private View videoUnlockButton;

    public PayingView(Context context) {
        super(context);
    }

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The reward-video unlock button (hidden while video unlocking is closed). */
    public void setVideoUnlockButton(View button) {
        videoUnlockButton = button;
        apply();
    }

    public void setIsCloseVideoUnlocking(boolean closed) {
        videoUnlockClosed = closed;
        apply();
    }

    public boolean isVideoUnlockClosed() {
        return videoUnlockClosed;
    }

    private void apply() {
        if (videoUnlockButton != null) videoUnlockButton.setVisibility(videoUnlockClosed ? GONE : VISIBLE);
    }
}
