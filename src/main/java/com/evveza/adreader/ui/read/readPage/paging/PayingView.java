package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.SuperUnlockCfg;

import app.main.reader.data.setting.ReadSettingManager;
import app.reader.session.ChapterData;
import app.reader.session.ReadConfig;
import app.reader.unlock.ChapterUnlockData;
import app.reader.unlock.NormalUnlockPresenter;
import app.reader.unlock.SuperUnlockPresenter;
import app.reader.unlock.UnlockPayingView;

/**
 * The unlock page over a locked chapter: the page engine shows it with the chapter the server
 * refused as unpaid and hides it when a chapter loads. Its page is the super unlock page while the
 * read config's super unlock is on, else the normal page, each created from a stub by its
 * presenter, which hears the screen's lifecycle. Unlocking by reward video is offered only while
 * it is not closed (setIsCloseVideoUnlocking: no listen config, or ads switched off); touches off
 * its buttons turn the page underneath.
 */
public class PayingView extends TouchPassView {
    /** The page's top margin: the page's chapter title stays visible above it. */
    static final int TOP_MARGIN_DP = 36;

    private boolean videoUnlockClosed;
    private View videoUnlockButton;
    private UnlockPayingView presenter;
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (presenter != null) presenter.onLifecycleEvent(event);
    };

    public PayingView(Context context) {
        super(context);
    }

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the unlock page of chapter (its pay info: price, balance, auto-buy). */
    public void show(ChapterData chapter) {
        SuperUnlockCfg cfg = ReadConfig.getSuperUnlockCfg();
        boolean superUnlock = cfg != null && cfg.open == 1;
        if (presenter == null || superUnlock != (presenter instanceof SuperUnlockPresenter)) {
            if (presenter != null) presenter.onDestroy();
            removeAllViews();
            presenter = superUnlock ? new SuperUnlockPresenter() : new NormalUnlockPresenter();
            ViewStub stub = new ViewStub(getContext());
            addView(stub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            presenter.createView(getContext(), stub);
            if (getContext() instanceof LifecycleOwner) {
                ((LifecycleOwner) getContext()).getLifecycle().removeObserver(lifecycleObserver);
                ((LifecycleOwner) getContext()).getLifecycle().addObserver(lifecycleObserver);
            }
        }
        presenter.setData(new ChapterUnlockData().setChapter(chapter)
                .setEnabled(chapter.getPayInfo().getAutoBuy() == 1));
        presenter.setTheme(ReadSettingManager.getInstance().getReadSettingInfo().isNight() ? 1 : 0);
        presenter.setTopMargin((int) (TOP_MARGIN_DP * getResources().getDisplayMetrics().density));
        presenter.bindView();
        setVideoUnlockButton(findViewById(R.id.btn_paying_video));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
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
