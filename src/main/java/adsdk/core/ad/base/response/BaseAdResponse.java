/*
 * Keeps a loaded network ad with the slot it was loaded for, its load time, the type, pricing and
 * source values the loader sets, and its load and show callbacks. Show events go from the network
 * adapter through onRenderSuccess, reportExposure, reportClick and onAdClose to showCallback.
 * Subclasses supply validity, rendering, bidding and lifecycle behaviour.
 */
package adsdk.core.ad.base.response;

import android.view.View;

import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.response.splash.ListenTtsCallback;
import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.bidding.report.bean.BiddingReportBean;

/**
 * One loaded network ad (splash or reward video): what the loader learnt about it, and the events it
 * passes on to the show callback. Exposure, click and close are each passed on once.
 */
public abstract class BaseAdResponse<T> {
    public T nativeAd;
    public final AdSlot adSlot;
    /**
     * Stamped when the object is built, so it records when loading finished, not when the ad was
     * shown.
     */
    public final long loadTime = System.currentTimeMillis();
    public AdLoadCallback loadCallback;
    /**
     * Null until showSplashAd or showRewardAd sets it; events that arrive before then are dropped.
     */
    public ListenTtsCallback showCallback;
    public View boundView;
    public int adType;
    public int sourceType;
    public int biddingType;
    public int ecpm;
    public String platformName;
    public String extraInfo;
    /**
     * These three flags are set even while showCallback is null, so an event reported before the
     * show starts is never passed on later.
     */
    public boolean exposed;
    public boolean clicked;
    public boolean closed;

    protected BaseAdResponse(T nativeAd, AdSlot adSlot) {
        this.nativeAd = nativeAd;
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

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void onRenderSuccess() {
        if (showCallback != null) showCallback.onRenderSuccess();
    }

    public void reportExposure() {
        // A second exposure, for example from a repeated visibility check, returns here without
        // calling the callback again.
        if (exposed) return;
        exposed = true;
        if (showCallback != null) showCallback.onAdShow();
    }

    public void reportClick() {
        if (clicked) return;
        clicked = true;
        if (showCallback != null) showCallback.onAdClick();
    }

    public void onAdClose() {
        if (closed) return;
        closed = true;
        if (showCallback != null) showCallback.onAdClose();
    }

    public void bindView(View view) {
        // The view is stored on this object through EventMessage, and destroy clears it again.
        EventMessage.bindView(this, view);
    }

    public void destroy() {
        // Clears only the bound view; the wrapped nativeAd and the callbacks stay referenced.
        boundView = null;
    }

    public abstract boolean isAppDownload();

    public abstract boolean isValid();

    public abstract boolean canShow();

    public abstract boolean isLoaded();

    public abstract int getRenderType();

    public abstract int getMaterialType();

    public abstract void reportBiddingResult(int price, int code, String winAd, BiddingReportBean biddingReportBean);

    public abstract void setBidPrice(int price);

    public abstract void handleStart();

    public abstract void handleStop();

    public abstract void handleRelease();

    public abstract void resume();

    public abstract void pause();
}
