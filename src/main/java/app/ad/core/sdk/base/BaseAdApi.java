package app.ad.core.sdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.thirdparty.api.model.ApiAppInfo;

import java.util.List;
import java.util.Map;

import adsdk.core.loader.api.util.TrackSender;
import app.ad.core.sdk.model.view.widget.listener.AppActionListener;
import app.ad.core.sdk.model.view.widget.listener.DownloadListener;
import app.ad.core.sdk.model.view.widget.listener.InstallListener;
import app.ad.core.sdk.model.view.widget.listener.VideoPlayListener;
import sh.ad.config.AdSdk;

/**
 * One ad from the DSP server: the answer (adInfo) and this ad's data (adData), the request it
 * answers (requestId, defaultType, videoAd), and the touch or shake that clicked it
 * (interactionInfo), from which the channel fills its tracking macros. A click opens the deep link,
 * or the landing page when there is none or it cannot be opened. After a won auction getBidPrice is
 * the price paid; before, the ad's own price.
 */
public abstract class BaseAdApi<R, D> {
    public R adInfo;
    public D adData;
    public InteractionInfo interactionInfo = new InteractionInfo();
    public long loadTime = System.currentTimeMillis();
    public String requestId = AdSdk.getRequestId();
    /** The ad type the request asked for. */
    public int defaultType;
    /** True when the request was for a video ad (reward or full-screen video). */
    public boolean videoAd;
    public int clicks;
    public int exposures;
    private int paidPrice = -1;

    public BaseAdApi() {
    }

    public BaseAdApi(R adInfo, D adData) {
        this.adInfo = adInfo;
        this.adData = adData;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public int getBidPrice() {
        return paidPrice >= 0 ? paidPrice : getEcpm();
    }

    public int getTemplateType() {
        return 0;
    }

    /** Seconds; 0 when the ad has no video. */
    public int getVideoDuration() {
        return 0;
    }

    public void onViewClick(Activity activity, int adTouchType) {
        clicks++;
        if (activity == null) return;
        String deepLink = getDeepLinkUrl();
        if (!TextUtils.isEmpty(deepLink) && adsdk.core.loader.api.base.BaseAdApi.open(activity, deepLink)) return;
        if (!TextUtils.isEmpty(deepLink) && !TextUtils.isEmpty(getDeepLinkFailUrl())) {
            report(expandUrl(getDeepLinkFailUrl()), "deepLinkFail", getRequestHeaders());
        }
        String landing = getLandingUrl();
        if (!TextUtils.isEmpty(landing)) adsdk.core.loader.api.base.BaseAdApi.open(activity, landing);
    }

    /** The ad won the auction at realPrice. */
    public void onBiddingSuccess(int realPrice) {
        paidPrice = realPrice;
    }

    /** Sends one tracking URL for the named event. */
    public void report(String url, String event, Map<String, String> headers) {
        TrackSender.send(url, headers);
    }

    public abstract void onAdClose();

    public abstract AppActionListener getAppletListener();

    public abstract VideoPlayListener getVideoPlayListener();

    public abstract String getImageUrl();

    public abstract int getMaterialType();

    public abstract String getVideoPlayUrl();

    public abstract int getSlotIndex();

    public abstract int getPreloadCount();

    public abstract int getMaxRetries();

    public abstract int getAdType();

    public abstract ApiAppInfo getAppInfo();

    public abstract int getBehavior();

    public abstract int getBookId();

    public abstract String getDesc();

    public abstract int getEcpm();

    public abstract String getExtra();

    public abstract boolean isFullScreenAd();

    public abstract String getIconUrl();

    public abstract String getId();

    public abstract List<String> getImageUrls();

    public abstract String getLogoUrl();

    public abstract int getMaterialHeight();

    public abstract int getMaterialWidth();

    public abstract String getScore();

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract String getVideoUrl();

    public abstract boolean isValid();

    public abstract InstallListener getInstallListener();

    public abstract DownloadListener getDownloadListener();

    public abstract String getDeepLinkUrl();

    public abstract String getDeepLinkFailUrl();

    public abstract String getPackageName();

    public abstract String getAppName();

    public abstract long getVideoSizeBytes();

    public abstract String getVideoCoverUrl();

    public abstract String getLandingUrl();

    public abstract Map<String, String> getRequestHeaders();

    public abstract int getDefaultRefreshTime();

    public abstract int getBidFloor();

    public abstract String getBidToken();

    public abstract String getExtraParam();

    public abstract int getShakeSensitivity();

    public abstract int getRefreshTime();

    public abstract boolean isBiddingAd();

    public abstract int getDefaultIconRes();

    public abstract void onViewExposed(View view);

    public abstract String getChannelCode();

    public abstract String replaceClickMacros(String url);

    public abstract void onBiddingFail(int realPrice, int reason, String adId);

    public abstract String expandUrl(String url);

    public abstract String expandUrlWithProgress(String url, int progress);

    public abstract String expandExposureUrl(String url);

    public abstract String replaceVideoProgressMacros(String url, long videoCurrentPlayPosition, long videoDuration);

    public abstract String buildTrackingUrl(String url);

    /**
     * The touch that clicked the ad: the ad view's size, the touch point (x, y, z) and rotation, the
     * click type (2 a shake, else a tap) and, for a shake, its acceleration per axis.
     */
    public static class InteractionInfo {
        public int width;
        public int height;
        public float x;
        public float y;
        public float z;
        public float rotation;
        public int clickType;
        public float shakeX;
        public float shakeY;
        public float shakeZ;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }

        public float getRotation() {
            return rotation;
        }

        public int getClickType() {
            return clickType;
        }

        public float getShakeX() {
            return shakeX;
        }

        public float getShakeY() {
            return shakeY;
        }

        public float getShakeZ() {
            return shakeZ;
        }
    }
}
