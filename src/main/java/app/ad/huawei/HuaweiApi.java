/*
 * Adapts one parsed ad-network response to the BaseAdApi interface: getters read the inherited
 * adMaterial (and, for the id, adInfo), URL-decode some text fields, and fall back to "", null, 0
 * or an empty list when any level of the object chain is missing. User and player events are
 * reported by scanning adMaterial.trackEvents for the first entry of a given type. Each of that
 * entry's URLs is filled through replaceMacros with size and touch data from the inherited
 * eventInfo, then passed to reportUrl with an event name. The listener factories return anonymous
 * objects that read adMaterial only when a callback fires, so they see whatever material the
 * instance holds at that moment. Auction results go out through the material's win and loss URLs,
 * with AUCTION_* placeholders filled from prices formatted by AuctionUtil.
 */
package app.ad.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.ad.R;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;
import com.evveza.thirdparty.api.model.ApiAppInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.core.loader.api.base.BaseAdApi;
import adsdk.core.loader.api.channel.server.bidding.AuctionUtil;
import adsdk.core.loader.api.model.AdConfig;
import adsdk.core.loader.api.model.event.listener.callback.AppActionListener;
import adsdk.core.loader.api.model.event.listener.callback.DownloadListener;
import adsdk.core.loader.api.model.event.listener.callback.InstallListener;
import adsdk.core.loader.api.model.event.listener.callback.VideoPlayListener;
import adsdk.core.loader.api.util.HashUtil;

public class HuaweiApi extends BaseAdApi<HuaweiAdResponse, HuaweiAdResponse.AdData.AdMaterial> {
    /**
     * Log tag for the debug lines written by the two bid notifications.
     */
    private static final String LOG_TAG = "HWApi";

    /**
     * Fills the placeholders in a tracking URL from the inherited eventInfo; a null or empty url
     * gives "" rather than null. When getClickType() is 2, only width, height and density are
     * filled and __HW_SLD__ becomes 2, so any touch placeholders stay in the URL unchanged. For
     * any other click type, the down and up coordinates are cast to int, which truncates (a downX
     * of 123.7 becomes 123), the times are inserted as given, and __HW_SLD__ becomes 0.
     */
    @Override
    public String replaceMacros(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (eventInfo.getClickType() == 2) {
            return url.replace("__HW_W__", eventInfo.getWidth() + "").replace(
                    "__HW_H__", eventInfo.getHeight() + "").replace("__HW_DENSITY__",
                    String.valueOf(Util.Size.getDensity())).replace("__HW_SLD__",
                    String.valueOf(2));
        } else {
            return url.replace("__HW_W__", eventInfo.getWidth() + "").replace(
                            "__HW_H__", eventInfo.getHeight() + "")
                    .replace("__HW_DOWN_X__", String.valueOf((int) eventInfo.getDownX()))
                    .replace("__HW_DOWN_Y__", String.valueOf((int) eventInfo.getDownY()))
                    .replace("__HW_UP_X__", String.valueOf((int) eventInfo.getUpX()))
                    .replace("__HW_UP_Y__", String.valueOf((int) eventInfo.getUpY()))
                    .replace("__HW_DOWN_TIME__", eventInfo.getDownTime() + "")
                    .replace("__HW_UP_TIME__", eventInfo.getUpTime() + "")
                    .replace("__HW_DENSITY__", String.valueOf(Util.Size.getDensity()))
                    .replace("__HW_SLD__", String.valueOf(0));
        }
    }

    /**
     * Each URL builder from here to getVideoTrackUrl returns null; event reporting in this class
     * reads the URL lists in adMaterial.trackEvents instead.
     */
    @Override
    public String getProgressUrl(String url, int progress) {
        return null;
    }

    @Override
    public String getTrackingUrl(String url) {
        return null;
    }

    @Override
    public String getClickTrackUrl(String url) {
        return null;
    }

    @Override
    public String getShowTrackUrl(String url) {
        return null;
    }

    @Override
    public String getVideoTrackUrl(String url, long progress, long duration) {
        return null;
    }

    /**
     * Returns the URL-decoded title, so %-escapes and '+' become their characters. A missing
     * material or empty title gives null, while a title that makes decode throw gives "" because
     * the catch keeps the initial value.
     */
    @Override
    public String getTitle() {
        if (adMaterial != null && adMaterial.materialInfo != null && !TextUtils.isEmpty(adMaterial.materialInfo.title)) {
            String deTitle = "";
            try {
                deTitle = URLDecoder.decode(adMaterial.materialInfo.title, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deTitle;
        }
        return null;
    }

    /**
     * Same rules as getTitle, applied to the description: null when absent, "" when decoding
     * throws.
     */
    @Override
    public String getDesc() {
        if (adMaterial != null && adMaterial.materialInfo != null && !TextUtils.isEmpty(adMaterial.materialInfo.description)) {
            String deDesc = "";
            try {
                deDesc = URLDecoder.decode(adMaterial.materialInfo.description, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deDesc;

        }
        return null;
    }

    /**
     * Logo, source name and creative type take no data from the response and return null or 0.
     */
    @Override
    public String getLogoUrl() {
        return null;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public int getCreativeType() {
        return 0;
    }

    /**
     * Collects the url of every image in response order, null urls included; with no material or
     * no images it returns a new empty list, never null.
     */
    @Override
    public List<String> getImageUrls() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.images != null && adMaterial.materialInfo.images.size() > 0) {
            List<String> img = new ArrayList<>();
            for (HuaweiAdResponse.AdData.AdMaterial.MaterialInfo.ImageInfo image : adMaterial.materialInfo.images) {
                img.add(image.url);
            }
            return img;
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isDeepLinkEnabled() {
        return false;
    }

    /**
     * Reads the id of the first ad in the inherited adInfo rather than adMaterial; an absent or
     * empty ads list gives "".
     */
    @Override
    public String getId() {
        if (adInfo != null && adInfo.ads != null && adInfo.ads.size() > 0) {
            return adInfo.ads.get(0).id;
        }
        return "";
    }

    /**
     * Prefers extraInfo.packageName, otherwise returns fallbackPackageName as it is, which may
     * itself be null or empty; "" comes back only when the chain down to extraInfo is missing.
     */
    @Override
    public String getPackageName() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.extraInfo != null) {
            String packageName = adMaterial.materialInfo.extraInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
            return adMaterial.materialInfo.extraInfo.fallbackPackageName;
        }
        return "";
    }

    /**
     * Scales the material's ecpm by 100 and truncates toward zero, so 2.5 gives 250 and 0.019
     * gives 1; with no material the price is 0. notifyBidSuccess falls back to this value when it
     * has no second price.
     */
    @Override
    public int getEcpm() {
        if (adMaterial == null) return 0;
        return (int) (adMaterial.ecpm * 100);
    }

    /**
     * Maps the material's interactionType to a behavior code: 2 and 5 give 13, any other value
     * gives 10, and a missing material gives 0.
     */
    @Override
    public int getBehavior() {
        if (adMaterial == null) return 0;
        if (adMaterial.interactionType != 2 && adMaterial.interactionType != 5) {
            return 10;
        }
        return 13;
    }

    /**
     * Compares the time since the inherited loadTime with a lifetime of 1,200,000 ms (20 minutes),
     * or 5,000,000 ms (about 83 minutes) when adType is 6. A null config takes the shorter limit,
     * so an ad loaded 25 minutes ago stays valid only for type 6.
     */
    @Override
    public boolean isValid() {
        AdConfig config = this.adConfig;
        // ads of type 6 stay valid for a longer time
        long validTime = config != null && config.adType == 6 ? 5000000L : 1200000L;
        return System.currentTimeMillis() - loadTime < validTime;
    }

    @Override
    public String getExtra() {
        return "";
    }

    /**
     * Builds an ApiAppInfo from extraInfo, or returns null when the chain down to extraInfo is
     * missing. Name, developer, version and both URLs are passed through raw; only the app title,
     * the introduction text and the permission entries are URL-decoded.
     */
    @Override
    public ApiAppInfo getAppInfo() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.extraInfo != null) {
            String appName = adMaterial.materialInfo.extraInfo.appName;
            String appDeveloper = adMaterial.materialInfo.extraInfo.developer;
            String privacyUrl = adMaterial.materialInfo.extraInfo.privacyUrl;
            String appVersion = adMaterial.materialInfo.appVersion;
            String introduceUrl = adMaterial.materialInfo.extraInfo.introduceUrl;
            String deDesc = "";
            String introText = "";
            // Each decode has its own try block. A value that fails to decode stays "".
            try {
                // A null appTitle makes URLDecoder.decode throw NullPointerException, which this
                // catch also turns into "".
                deDesc = URLDecoder.decode(adMaterial.materialInfo.extraInfo.appTitle, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                introText = URLDecoder.decode(adMaterial.materialInfo.extraInfo.introduceText, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Maps each decoded permission key to its description; a key that appears twice keeps
            // the later value, since put replaces the earlier one.
            Map<String, String> appPermissions = new HashMap<>();
            if (adMaterial.materialInfo.extraInfo.extraEntries != null) {
                for (HuaweiAdResponse.AdData.AdMaterial.MaterialInfo.ExtraInfo.ExtraEntry item : adMaterial.materialInfo.extraInfo.extraEntries) {
                    String decodeKey = "";
                    String decodeValue = "";
                    try {
                        if (!TextUtils.isEmpty(item.key)) {
                            decodeKey = URLDecoder.decode(item.key, "UTF-8");
                        }
                        // Entries whose key is missing or decodes to empty are skipped entirely.
                        if (TextUtils.isEmpty(decodeKey)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(item.value)) {
                            decodeValue = URLDecoder.decode(item.value, "UTF-8");
                        }
                        // An empty or missing value is replaced by HashUtil's description for the
                        // key, so an entry sent with only a key still gets text.
                        if (TextUtils.isEmpty(decodeValue)) {
                            decodeValue = HashUtil.getPermissionDesc(decodeKey);
                        }
                        appPermissions.put(decodeKey, decodeValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The source string matches getPlatformId(); Huawei sends no app version code.
            ApiAppInfo adAdAppInfo = new ApiAppInfo("huaweiapi", appName, appVersion, adMaterial.materialInfo.extraInfo.appFlag,
                    "", appDeveloper, "", appPermissions);
            // The app title field receives the decoded appTitle, which this method holds in
            // deDesc.
            adAdAppInfo.setAppTitle(deDesc);
            adAdAppInfo.setPrivacyUrl(privacyUrl);
            adAdAppInfo.setIntroduceUrl(introduceUrl);
            adAdAppInfo.setIntroduceText(introText);
            adAdAppInfo.setApkSize(adMaterial.materialInfo.extraInfo.apkSize);
            return adAdAppInfo;
        }
        return null;
    }

    /**
     * Icon URL is returned as sent, possibly null; "" only when the chain down to extraInfo is
     * missing.
     */
    @Override
    public String getIconUrl() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.extraInfo != null) {
            return adMaterial.materialInfo.extraInfo.iconUrl;
        }
        return "";
    }

    /**
     * Button text is returned as sent; "" when the material or its buttonInfo is missing.
     */
    @Override
    public String getButtonText() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.buttonInfo != null) {
            return adMaterial.materialInfo.buttonInfo.text;
        }
        return "";
    }

    /**
     * The deep link is returned undecoded, unlike the landing URL.
     */
    @Override
    public String getDeepLink() {
        if (adMaterial != null && adMaterial.materialInfo != null) {
            return adMaterial.materialInfo.deepLink;
        }
        return "";
    }

    @Override
    public String getLandingUrl() {
        String deLanding = "";
        if (adMaterial != null && adMaterial.materialInfo != null && !TextUtils.isEmpty(adMaterial.materialInfo.landingUrl)) {
            if (adMaterial.materialInfo.landingUrl.startsWith("hwpps://landingpage")) {
                deLanding = adMaterial.materialInfo.landingUrl;
            } else {
                try {
                    deLanding = URLDecoder.decode(adMaterial.materialInfo.landingUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deLanding;
    }

    /**
     * Width and height describe only the first image; 0 when there are no images.
     */
    @Override
    public int getImageWidth() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.images != null && adMaterial.materialInfo.images.size() > 0) {
            return adMaterial.materialInfo.images.get(0).width;
        }
        return 0;
    }

    @Override
    public int getImageHeight() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.images != null && adMaterial.materialInfo.images.size() > 0) {
            return adMaterial.materialInfo.images.get(0).height;
        }
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getTemplateType() {
        return 0;
    }

    /**
     * A missing material, or one that isVideo() reports as video, gives 0; otherwise materialType
     * 6, 9, 11 or 106 gives 2 and any other value gives 1.
     */
    @Override
    public int getMaterialType() {
        if (adMaterial == null || isVideo()) return 0;
        if (adMaterial.materialType == 6 ||
                adMaterial.materialType == 9 ||
                adMaterial.materialType == 11 ||
                adMaterial.materialType == 106) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getBookId() {
        return 0;
    }

    @Override
    public int getCloseType() {
        return 0;
    }

    /**
     * Runs the base click handling first, then reports click URLs. Only the first "click" entry
     * with a non-null urls list is used: the break ends the scan there, so later click entries are
     * never reported, while an entry whose urls is null is passed over for the next one.
     */
    @Override
    public void handleClick(Activity activity, int source) {
        super.handleClick(activity, source);
        if (adMaterial != null && adMaterial.trackEvents != null) {
            for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                if ("click".equals(trackEvent.type)) {
                    if (trackEvent.urls == null) continue;
                    for (String url : trackEvent.urls) {
                        if (TextUtils.isEmpty(url)) continue;
                        url = replaceMacros(url);
                        // Macros are filled from the current eventInfo just before each send, so
                        // the click size and touch values must already be stored there when this
                        // runs.
                        reportUrl(url, "onAdViewClick", getReportExtra());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reports the URLs of the first "imp" entry by the same first-match rule as handleClick; the
     * view argument is not read, and unlike handleClick no base method runs first.
     */
    @Override
    public void onImpression(View view) {
        if (adMaterial != null && adMaterial.trackEvents != null) {
            for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                if ("imp".equals(trackEvent.type)) {
                    if (trackEvent.urls == null) continue;
                    for (String url : trackEvent.urls) {
                        if (TextUtils.isEmpty(url)) continue;
                        url = replaceMacros(url);
                        reportUrl(url, "onAdViewExposed", getReportExtra());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String getPlatformId() {
        return "huaweiapi";
    }

    /**
     * Returns a new listener on each call; its callbacks read adMaterial from this instance when
     * they fire, not when the listener is built.
     */
    @Override
    public DownloadListener createDownloadListener() {
        return new DownloadListener() {
            // Download start reports the "downloadstart" URLs under the event name
            // onStartDownload.
            @Override
            public void onStartDownload() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("downloadstart".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onStartDownload", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            // Progress, pause, resume and errors send no tracking.
            @Override
            public void onProgress(int progress, long millis) {

            }

            // Completion reports the "download" track type, under the event name
            // onDownloadCompleted.
            @Override
            public void onCompleted() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("download".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onDownloadCompleted", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onDownloadResume() {

            }

            @Override
            public void onError(int code, String message) {

            }
        };
    }

    /**
     * Of the deep-link and app-open outcomes, only a deep-link success and an app open send
     * tracking; the other callbacks are empty.
     */
    @Override
    public AppActionListener createDeeplinkListener() {
        return new AppActionListener() {
            // A deep-link success is reported from the "intentSuccess" URLs under the name
            // onAppInstallByScheme.
            @Override
            public void onDeeplinkSuccess() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("intentSuccess".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onAppInstallByScheme", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onAppNotInstalled() {

            }

            @Override
            public void onAppOpenFail() {

            }

            @Override
            public void onAppInstalled() {

            }

            @Override
            public void onOpenWebFail() {

            }

            @Override
            public void onDeeplinkFail() {

            }

            @Override
            public void onDeeplinkStart() {

            }

            // App opens use the "appOpen" URLs, reported as onInvokeAppSuccessByScheme.
            @Override
            public void onAppOpened() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("appOpen".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onInvokeAppSuccessByScheme", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onOpenWeb() {

            }

            @Override
            public void onOpenMarket() {

            }

            @Override
            public void onOpenMarketFail() {

            }
        };
    }

    /**
     * Only the start of an install sends tracking; cancel, failure and completion are ignored.
     */
    @Override
    public InstallListener createInstallListener() {
        return new InstallListener() {
            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallFail() {

            }

            @Override
            public void onInstalled() {

            }

            // The "install" URLs fire when installation starts, not when onInstalled reports it
            // finished.
            @Override
            public void onStartInstall() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("install".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onStartInstall", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Video tracking covers start, pause, resume and finish; progress, stop, replay, prepare,
     * errors and mute changes send nothing.
     */
    @Override
    public VideoPlayListener createVideoListener() {
        return new VideoPlayListener() {
            @Override
            public void onProgress(long position, long progress, long duration) {

            }

            @Override
            public void onStop() {

            }

            // Pauses report the "playPause" URLs as onVideoPause.
            @Override
            public void onPause() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("playPause".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onVideoPause", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            // Resumes report the "playResume" URLs as onVideoResume.
            @Override
            public void onResume() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("playResume".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onVideoResume", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onReplay() {

            }

            @Override
            public void onPrepared() {

            }

            // The auto flag is not read: automatic and user-started playback both report
            // "playStart".
            @Override
            public void onStart(boolean auto) {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("playStart".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onVideoPlay", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            // Finishing reports the "playEnd" URLs as onVideoFinish.
            @Override
            public void onFinish() {
                if (adMaterial != null && adMaterial.trackEvents != null) {
                    for (HuaweiAdResponse.AdData.AdMaterial.TrackEvent trackEvent : adMaterial.trackEvents) {
                        if ("playEnd".equals(trackEvent.type)) {
                            if (trackEvent.urls == null) continue;
                            for (String url : trackEvent.urls) {
                                if (TextUtils.isEmpty(url)) continue;
                                url = replaceMacros(url);
                                reportUrl(url, "onVideoFinish", getReportExtra());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onUnmute() {

            }

            @Override
            public void onMute() {

            }
        };
    }

    /**
     * Splash logo, icon and company logo come from this module's R class as mipmap resource ids.
     */
    @Override
    public int getSplashLogoResId() {
        return R.mipmap.yyad_logo_splash_hw;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_huawei;
    }

    @Override
    public int getCompanyLogoResId() {
        return R.mipmap.yyad_logo_com_hw;
    }

    @Override
    public String getAppPermissionsUrl() {
        return null;
    }

    @Override
    public int getCountdownSeconds() {
        return 0;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public String getDetailUrl() {
        return null;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    /**
     * Duration is read from buttonInfo, so a material without buttonInfo reports 0 even when it
     * carries a video.
     */
    @Override
    public long getVideoDuration() {
        if (adMaterial != null && adMaterial.materialInfo != null && adMaterial.materialInfo.buttonInfo != null) {
            return adMaterial.materialInfo.buttonInfo.videoDuration;
        }
        return 0;
    }

    /**
     * These app detail getters return null; developer, version, intro and privacy URL are filled
     * only into getAppInfo's ApiAppInfo.
     */
    @Override
    public String getAppDeveloper() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppIntro() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    /**
     * Reports an auction loss by filling the material's biddingFailUrl through fillLossUrl and
     * sending it once; nothing is sent when there is no material or the URL is empty.
     * ecpmFirstPrice is the price written into AUCTION_PRICE.
     */
    @Override
    public void notifyBidFail(int ecpmFirstPrice, int code, String winToken) {
        YYLog.logD(LOG_TAG, "biddingFail price:" + ecpmFirstPrice);
        if (adMaterial != null && adMaterial.biddingFailUrl != null && !TextUtils.isEmpty(adMaterial.biddingFailUrl)) {
            YYLog.logD(LOG_TAG, "biddingFail before: " + adMaterial.biddingFailUrl);
            String url = adMaterial.biddingFailUrl;
            url = fillLossUrl(url, code, ecpmFirstPrice, winToken);
            YYLog.logD(LOG_TAG, "biddingFail after: " + url);
            reportUrl(url, "biddingFail", getReportExtra());
        }
    }

    /**
     * Fills the loss placeholders: reason 1 becomes loss code 103 and any other reason 102, the
     * price is formatted by AuctionUtil, and the currency is set to CNY. With winCpId null or
     * empty, any AUCTION_CP_ID placeholder stays in the URL unchanged.
     */
    public String fillLossUrl(String url, int reason, int winPriceCNY, String winCpId) {
    	int loseCode = reason == 1 ? 103 : 102;
        String price = AuctionUtil.formatPrice(winPriceCNY);
        if (!TextUtils.isEmpty(winCpId)) {
            url = url.replace("AUCTION_CP_ID", AuctionUtil.formatCpId(winCpId));
        }
        return url.replace("AUCTION_LOSS", String.valueOf(loseCode)).replace("AUCTION_PRICE", price).replace("AUCTION_CURRENCY", "CNY");
    }

    /**
     * Runs the base win handling, then reports the material's biddingSuccessUrl. The price sent is
     * the second price when it is above zero, else this ad's own getEcpm(); for example, a second
     * price of 0 with an ecpm of 2.5 sends the formatted value of 250.
     */
    @Override
    public void notifyBidSuccess(int secondPriceCNY) {
        super.notifyBidSuccess(secondPriceCNY);
        // Debug line with this ad's own price and the runner-up price.
        YYLog.logD(LOG_TAG, "竞价成功,价格：" + getEcpm() + "，排名第二的价格:" + secondPriceCNY);
        if (adMaterial != null && adMaterial.biddingSuccessUrl != null && !TextUtils.isEmpty(adMaterial.biddingSuccessUrl)) {
            int finalPrice = secondPriceCNY > 0 ? secondPriceCNY : getEcpm();
            YYLog.logD(LOG_TAG, "biddingSuccess before: " + adMaterial.biddingSuccessUrl);
            String url = adMaterial.biddingSuccessUrl;
            // On the win URL, AUCTION_LOSS is always set to 0 and AUCTION_PRICE to the price paid.
            url = url.replace("AUCTION_LOSS", "0").replace("AUCTION_PRICE", AuctionUtil.formatPrice(finalPrice));
            YYLog.logD(LOG_TAG, "biddingSuccess after: " + url);
            reportUrl(url, "biddingSuccess", getReportExtra());
        }
    }
}
