package app.core.reader.ui.store.page.view;

import android.view.ViewGroup;

import java.util.List;

import app.core.reader.ui.store.page.bean.ListenTtsCallback;

/**
 * The store host as its pages see it: whether it is on screen, its ad slots, the sections that
 * came inline with the channel list (pageData) and the page level for statistics.
 */
public interface BookStoreView {
    boolean isShow();

    void pauseAd();

    void resumeAd();

    void loadBigImg(ViewGroup adContainer, AdImageListener listener);

    void closeBigImg();

    void loadRightImg(ViewGroup adContainer, AdImageListener listener);

    void closeRightImg();

    void loadThreeImg(ViewGroup adContainer, AdImageListener listener);

    void closeThreeImg();

    /** The sections delivered with the channel list for that channel id; empty for the others. */
    List<ListenTtsCallback> pageData(int channelId);

    int pageLevel();
}
