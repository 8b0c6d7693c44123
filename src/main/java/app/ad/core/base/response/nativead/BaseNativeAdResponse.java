/*
 * Holds a platform's loaded native ad together with the bookkeeping the loader sets through the
 * setters: scene, material type, source, eCPM, and the cp and extra tags. registerViews stores the
 * listener and the root view. onAdExposed and onAdClicked then forward to that listener: exposure
 * only the first time, clicks every time with a running count. destroy drops the listener, the
 * view and the ad object but keeps the slot and the bookkeeping fields. Subclasses supply platform
 * playback, bidding reports and the view lifecycle.
 */
package app.ad.core.base.response.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evveza.ad.base.response.app.YYAdAppInfo;

import java.util.List;

import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.bidding.report.bean.BiddingReportBean;
import app.ad.core.base.render.factory.NativeAdFactory;
import app.ad.core.base.response.listener.AdInteractionListener;

/**
 * One loaded platform native ad (material T, video player P): what the loader learnt about it, the
 * view it is bound to, and its exposure (once) and clicks, passed to the listener given when its
 * views were registered.
 */
public abstract class BaseNativeAdResponse<T, P> implements NativeAdResponse {
    /** Ad source of an app-download ad; others open a page. */
    public static final int AD_SOURCE_DOWNLOAD = 12;

    /**
     * Not final, because destroy sets it to null, so code that reads it after destroy must handle
     * null.
     */
    public T nativeAd;
    public P videoPlayer;
    public final AdSlot adSlot;
    /**
     * Wall-clock milliseconds, taken when the object is constructed.
     */
    public final long loadTime = System.currentTimeMillis();
    public NativeAdFactory adFactory;
    public AdInteractionListener interactionListener;
    public View boundView;
    public int sceneId;
    public int materialType;
    public int adSource;
    public int ecpm;
    public String cp;
    public String extraTag;
    /**
     * Public, and not reset by destroy.
     */
    public boolean exposed;
    public int clicks;

    protected BaseNativeAdResponse(T nativeAd, AdSlot adSlot) {
        this.nativeAd = nativeAd;
        this.adSlot = adSlot;
    }

    public void setAdFactory(NativeAdFactory adFactory) {
        this.adFactory = adFactory;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public String getCp() {
        return cp;
    }

    public int getEcpm() {
        return ecpm;
    }

    @Override
    public int getMaterialType() {
        return materialType;
    }

    /**
     * Only source value 12 counts as a download. Any other source does not, including the default
     * 0 before setAdSource is called.
     */
    public boolean isDownload() {
        return adSource == AD_SOURCE_DOWNLOAD;
    }

    @Override
    public void registerViews(View rootView, View videoView, View buttonView, List<View> clickViews,
                              List<View> creativeViews, List<View> directDownloadViews, AdInteractionListener listener) {
        this.interactionListener = listener;
        // Only rootView is kept. The video, button and list arguments are not used at this level.
        this.boundView = rootView;
    }

    public void onAdExposed() {
        // Later exposures return here, so the listener hears at most one even if the platform
        // reports several.
        if (exposed) return;
        exposed = true;
        if (interactionListener != null) interactionListener.onAdExposed();
    }

    public void onAdClicked() {
        // Counted before the null check, so clicks still count when no listener is registered.
        clicks++;
        if (interactionListener != null) interactionListener.onAdClicked();
    }

    @Override
    public void destroy() {
        // adSlot, loadTime and the bookkeeping fields are left as they are.
        interactionListener = null;
        boundView = null;
        nativeAd = null;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isVideoAd();

    public abstract View getCustomView();

    public abstract P createVideoPlayer(Context context);

    public abstract Bitmap getLogoBitmap(Context context);

    public abstract View getIconView();

    public abstract boolean isCloseable();

    public abstract int getInteractionType();

    public abstract int getDownloadMode();

    public abstract boolean isTemplate();

    public abstract YYAdAppInfo getAppInfo();

    public abstract void reportBiddingLoss(int priceToWin, int reasonCode, String adnId, BiddingReportBean reportBean);

    public abstract void reportBiddingWin(int secondPrice);

    public abstract String getIconAdContainer();

    public abstract void bindAdView(View view);

    public abstract void onAttach();

    public abstract void onRecycle();

    public abstract void onRefresh();
}
