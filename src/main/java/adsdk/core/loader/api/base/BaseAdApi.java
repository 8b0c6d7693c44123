package adsdk.core.loader.api.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evveza.thirdparty.api.model.ApiAppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.core.loader.api.model.AdConfig;
import adsdk.core.loader.api.model.event.listener.callback.AppActionListener;
import adsdk.core.loader.api.model.event.listener.callback.DownloadListener;
import adsdk.core.loader.api.model.event.listener.callback.InstallListener;
import adsdk.core.loader.api.model.event.listener.callback.VideoPlayListener;
import adsdk.core.loader.api.util.TrackSender;
import app.ad.common.util.UserAgentUtil;

/**
 * One ad from a server-to-server (API) channel such as Huawei's: the answer (adInfo) and the
 * material shown (adMaterial), the request it answers (adConfig), and the touch that clicked it
 * (eventInfo), from which the channel fills its tracking macros. A click opens the deep link, or
 * the landing page when there is none or it cannot be opened; tracking URLs are sent with the
 * device's user agent.
 */
public abstract class BaseAdApi<R, M> {
    public R adInfo;
    public M adMaterial;
    public AdConfig adConfig;
    public EventInfo eventInfo = new EventInfo();
    public long loadTime = System.currentTimeMillis();
    public int clicks;
    public int bidWinPrice = -1;

    public BaseAdApi() {
    }

    public BaseAdApi(R adInfo, M adMaterial, AdConfig adConfig) {
        this.adInfo = adInfo;
        this.adMaterial = adMaterial;
        this.adConfig = adConfig;
    }

    public void handleClick(Activity activity, int source) {
        clicks++;
        if (activity == null) return;
        String deepLink = getDeepLink();
        if (!TextUtils.isEmpty(deepLink)) {
            AppActionListener listener = createDeeplinkListener();
            if (listener != null) listener.onDeeplinkStart();
            if (open(activity, deepLink)) {
                if (listener != null) listener.onDeeplinkSuccess();
                return;
            }
            if (listener != null) listener.onDeeplinkFail();
        }
        String landing = getLandingUrl();
        if (!TextUtils.isEmpty(landing)) open(activity, landing);
    }

    /** Opens the URL (deep link or landing page) in what handles it; false when nothing can. */
    public static boolean open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** The ad won the auction; secondPrice is what it pays. */
    public void notifyBidSuccess(int secondPrice) {
        bidWinPrice = secondPrice;
    }

    public boolean isVideo() {
        return getVideoDuration() > 0;
    }

    /** Sends one tracking URL for the named event. */
    public void reportUrl(String url, String event, Map<String, String> headers) {
        TrackSender.send(url, headers);
    }

    /** The headers every tracking request carries. */
    public Map<String, String> getReportExtra() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", UserAgentUtil.getUserAgent());
        return headers;
    }

    public abstract String replaceMacros(String url);

    public abstract String getProgressUrl(String url, int progress);

    public abstract String getTrackingUrl(String url);

    public abstract String getClickTrackUrl(String url);

    public abstract String getShowTrackUrl(String url);

    public abstract String getVideoTrackUrl(String url, long progress, long duration);

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getLogoUrl();

    public abstract String getSourceName();

    public abstract int getCreativeType();

    public abstract List<String> getImageUrls();

    public abstract boolean isDeepLinkEnabled();

    public abstract String getId();

    public abstract String getPackageName();

    public abstract int getEcpm();

    public abstract int getBehavior();

    public abstract boolean isValid();

    public abstract String getExtra();

    public abstract ApiAppInfo getAppInfo();

    public abstract String getIconUrl();

    public abstract String getButtonText();

    public abstract String getDeepLink();

    public abstract String getLandingUrl();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract int getAdType();

    public abstract int getTemplateType();

    public abstract int getMaterialType();

    public abstract int getInteractionType();

    public abstract int getBookId();

    public abstract int getCloseType();

    public abstract void onImpression(View view);

    public abstract String getPlatformId();

    public abstract DownloadListener createDownloadListener();

    public abstract AppActionListener createDeeplinkListener();

    public abstract InstallListener createInstallListener();

    public abstract VideoPlayListener createVideoListener();

    public abstract int getSplashLogoResId();

    public abstract int getIconResId();

    public abstract int getCompanyLogoResId();

    public abstract String getAppPermissionsUrl();

    public abstract int getCountdownSeconds();

    public abstract boolean isSkippable();

    public abstract String getDetailUrl();

    public abstract String getAuthorName();

    /** Seconds; 0 for a picture ad. */
    public abstract long getVideoDuration();

    public abstract String getAppDeveloper();

    public abstract String getAppVersion();

    public abstract String getAppIntro();

    public abstract String getPrivacyUrl();

    public abstract void notifyBidFail(int ecpmFirstPrice, int code, String winToken);

    /**
     * The touch that clicked the ad: click type (2 a shake, else a tap), the ad view's size, where
     * the finger went down and up, and when.
     */
    public static class EventInfo {
        public int clickType;
        public int width;
        public int height;
        public float downX;
        public float downY;
        public float upX;
        public float upY;
        public long downTime;
        public long upTime;

        public int getClickType() {
            return clickType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getDownX() {
            return downX;
        }

        public float getDownY() {
            return downY;
        }

        public float getUpX() {
            return upX;
        }

        public float getUpY() {
            return upY;
        }

        public long getDownTime() {
            return downTime;
        }

        public long getUpTime() {
            return upTime;
        }
    }
}
