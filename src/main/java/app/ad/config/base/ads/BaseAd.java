package app.ad.config.base.ads;

import android.view.View;

import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.bidding.report.bean.BiddingReportBean;
import app.ad.config.base.ads.feed.AdEventDispatcher;

/**
 * One loaded network ad (feed or interstitial): what the loader learnt about it, and its events.
 * An exposure and a close are reported once; each click is reported.
 */
public abstract class BaseAd<T> implements AdEventDispatcher {
    public T ad;
    public final AdSlot adSlot;
    public final long createTime = System.currentTimeMillis();
    public AdLoadCallback loadCallback;
    public View boundView;
    public int adType;
    public int sourceType;
    public int renderMode;
    public int price;
    public String sdkName;
    public String extra;
    public boolean exposed;
    public int clicks;
    public boolean closed;

    protected BaseAd(T ad, AdSlot adSlot) {
        this.ad = ad;
        this.adSlot = adSlot;
    }

    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isReady() {
        return ad != null && isValid();
    }

    @Override
    public void notifyExposure() {
        if (exposed) return;
        exposed = true;
        reportExposure();
        onExposed();
    }

    @Override
    public void notifyClick() {
        clicks++;
        reportClick();
        onClicked();
    }

    @Override
    public void onAdClose() {
        if (closed) return;
        closed = true;
        reportClose();
        onClosed();
    }

    /** Passes the exposure to the caller's listener. */
    protected void onExposed() {
    }

    protected void onClicked() {
    }

    protected void onClosed() {
    }

    public void destroy() {
        boundView = null;
    }

    public abstract void bindView(View view);

    public abstract boolean isValid();

    public abstract void reportExposure();

    public abstract void reportClick();

    public abstract void reportClose();

    public abstract void reportBidResult(int winPrice, int lossReason, String winnerSource, BiddingReportBean biddingReportBean);

    public abstract void resume();

    public abstract void pause();

    public abstract void notifyLoss(int loss);

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract boolean isClickable();

    public abstract boolean isClickEnabled();

    public abstract boolean isVerticalVideo();
}
