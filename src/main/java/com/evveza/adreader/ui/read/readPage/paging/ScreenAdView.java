package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.adreader.ui.main.welfare.screent.BookScreenSignView;
import com.evveza.adreader.ui.main.welfare.takeBox.TakeBoxView;
import com.evveza.adreader.ui.read.ReadDialogViews;

import org.greenrobot.eventbus.EventBus;

import app.ad.config.base.ads.feed.BaseFeedAd;
import app.base.reader.service.stat.ChapterAdsCfg;
import app.core.ad.biz.event.IgnoreAdEvent;

/**
 * The full-page slot between reading pages; touches off its views turn the page underneath. It
 * shows the card whose turn it is (ChapterAdsCfg's CARD_*): the full-page ad with its remove
 * cover and the line offering to remove ads (the remove-ads sheet), the treasure box or the sign
 * card, these two in the reading skin (theme 1-8).
 */
public class ScreenAdView extends TouchPassView {
    private AdRemoveCoverView.RemoveListener removeListener;
    private View adCard;
    private TakeBoxView takeBoxView;
    private BookScreenSignView signView;
    private int card = -1;

    public ScreenAdView(Context context) {
        super(context);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the choices on the ads' remove cover go. */
    public void setRemoveListener(AdRemoveCoverView.RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /** The full-page ad of adSite (null: none). */
    public void setAd(int adSite, BaseFeedAd<?, ?> ad) {
        if (adCard != null) removeView(adCard);
        adCard = null;
        if (ad == null) return;
        LinearLayout column = ReadDialogViews.column(getContext());
        column.setGravity(Gravity.CENTER);
        column.addView(adCard(getContext(), adSite, ad, removeListener), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReadDialogViews.add(column, "看视频可免广告阅读 ›", 13, 0xFFFF6A3D, v -> EventBus.getDefault().post(new IgnoreAdEvent(adSite)));
        adCard = column;
        adCard.setVisibility(card == ChapterAdsCfg.CARD_AD ? VISIBLE : GONE);
        addView(adCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean hasAd() {
        return adCard != null;
    }

    /** The slot shows card (ChapterAdsCfg.CARD_*) in the reading skin theme; -1: the slot hides. */
    public void showCard(int card, int theme) {
        this.card = card;
        setVisibility(card < 0 ? GONE : VISIBLE);
        if (card == ChapterAdsCfg.CARD_TAKE_BOX && takeBoxView == null) {
            takeBoxView = new TakeBoxView(getContext());
            addView(takeBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (card == ChapterAdsCfg.CARD_SIGN && signView == null) {
            signView = new BookScreenSignView(getContext());
            signView.setFromPage(true);
            addView(signView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (adCard != null) adCard.setVisibility(card == ChapterAdsCfg.CARD_AD ? VISIBLE : GONE);
        if (takeBoxView != null) takeBoxView.setVisibility(card == ChapterAdsCfg.CARD_TAKE_BOX ? VISIBLE : GONE);
        if (signView != null) signView.setVisibility(card == ChapterAdsCfg.CARD_SIGN ? VISIBLE : GONE);
        if (card == ChapterAdsCfg.CARD_TAKE_BOX && takeBoxView.initialized) takeBoxView.onThemeChanged(theme);
        if (card == ChapterAdsCfg.CARD_SIGN && signView.initialized) signView.onThemeChanged(theme);
    }

    public int getCard() {
        return card;
    }

    /**
     * One ad of adSite as the page shows it (the full-page slot, the banner): its material and
     * "免广告", which opens the choices of the remove cover laid over it.
     */
    public static View adCard(Context context, int adSite, BaseFeedAd<?, ?> ad, AdRemoveCoverView.RemoveListener listener) {
        FrameLayout card = new FrameLayout(context);
        LinearLayout column = ReadDialogViews.column(context);
        View media = ad.getAdView(context);
        if (media != null && media.getParent() == null) {
            column.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ReadDialogViews.add(column, ad.getTitle(), 15, 0xFF333333, null);
        ReadDialogViews.add(column, ad.getDesc(), 12, 0xFF999999, null);
        AdRemoveCoverView cover = new AdRemoveCoverView(context);
        cover.setRemoveListener(listener);
        cover.bind(adSite, null);
        TextView remove = ReadDialogViews.add(column, "广告 · 免广告", 12, 0xFF999999, v -> cover.showChoices());
        remove.setGravity(Gravity.START);
        card.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        card.addView(cover, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return card;
    }
}
