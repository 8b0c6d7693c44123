/*
 * Wraps one ad item from a bidding response (adData) and turns its tracking URL lists into
 * reports. Each event (exposure, click, video play, pause, resume, quartiles and finish, download,
 * install, app or mini-program launch, bid win or loss) walks the matching list in
 * adData.tracking. It expands each URL with expandUrl, which runs buildTrackingUrl, applies any
 * event-specific substitutions, skips empty results, and hands the rest to report with the headers
 * from getRequestHeaders. The getters map adData onto the base class with defaults when data is
 * missing. Shared state is adData and interactionInfo from the base class, plus playSecond and the
 * quartile flags, which the video listener changes.
 */
package ad.dsp.nativead.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.evveza.ad.R;
import com.evveza.common.YYLog;
import com.evveza.thirdparty.api.model.ApiAppInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.ad.common.util.UserAgentUtil;
import app.ad.core.sdk.DebugConfig;
import app.ad.core.sdk.api.dsp.PositionInfo;
import app.ad.core.sdk.api.dsp.crypto.PriceCrypto;
import app.ad.core.sdk.base.BaseAdApi;
import app.ad.core.sdk.model.view.widget.listener.AppActionListener;
import app.ad.core.sdk.model.view.widget.listener.DownloadListener;
import app.ad.core.sdk.model.view.widget.listener.InstallListener;
import app.ad.core.sdk.model.view.widget.listener.VideoPlayListener;
import app.ad.core.sdk.util.ByteEncoder;
import app.ad.core.sdk.util.DeviceInfo;
import adsdk.core.loader.api.util.HashUtil;

public class DspNativeAd extends BaseAdApi<AdResponse, AdResponse.AdResponseItem.AdData> {
    /**
     * Key text for encryptPrice; it is turned into key bytes with the platform default charset, so
     * AES needs it to yield 16, 24 or 32 bytes or encryptPrice falls back to "0".
     */
    private static final String AES_KEY = "<PRICE_AES_KEY>";// 价格加密 key

    private static final String NATIVE_AD_LOG_TAG = "YYDspNativeAdObj";
    private static final String POSITION_LOG_TAG = "YYDspPosition";

    /**
     * Public and starts as ""; buildTrackingUrl puts it in for extraMacro only when it is
     * non-empty, and always passes it on to DspUtils.buildUrl.
     */
    public String extraParam = "";

    /**
     * 播放进度上报标记
     */
    private long playSecond = 0;
    /**
     * Each flag is set the first time its quartile is handled in onProgress and is not cleared
     * anywhere in this class except through the static setters, so each quartile fires at most
     * once per object.
     */
    private boolean percent25Reported = false;
    private boolean percent50Reported = false;
    private boolean percent75Reported = false;

    /**
     * 处理竞价宏替换
     */
    private String fillBiddingMacros(String url, int price, boolean isWinner, int reasonCode) {
        // A null or empty URL gives "", which the callers' isEmpty checks treat as nothing to
        // report.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (adData == null) {
            return url;
        }
        String tempUrl = url;
        AdResponse.AdResponseItem.AdData.MacroSet dataBeanMacro = adData.macro;
        // The win/loss status macro is filled for every channel before the channel branches: "1"
        // on a win, "2" on a loss.
        if (dataBeanMacro != null && !TextUtils.isEmpty(dataBeanMacro.statusMacro)) {
            tempUrl = tempUrl.replace(dataBeanMacro.statusMacro, isWinner ? "1" : "2");
        }
        // Only one channel branch runs. For qhapi only a win touches ${AUCTION_PRICE}, and a null
        // result from PriceCrypto leaves the placeholder as it is.
        if ("qhapi".equals(getChannelCode())) {
            if (isWinner) {
                String encrypt = PriceCrypto.encrypt(price, "<QH_PRICE_KEY>");
                if (encrypt != null) {
                    tempUrl = tempUrl.replace("${AUCTION_PRICE}", encrypt);
                }
            }
        } else if ("kdxf".equals(getChannelCode())) {
            // kdxf marks the result as "100" for a win and "101" for a loss.
            tempUrl = tempUrl.replace("__TYPE__", isWinner ? "100" : "101");
        } else if ("pdd".equals(getChannelCode())) {
            if (DebugConfig.Flags.debug) {
                YYLog.logD("pddBidding", "拼多多竞价成功，拼多多上报价格: " + price);
            }
            // pdd gets its %%PRICE%% filled on both win and loss, encrypted by encryptPrice, which
            // returns "0" if the cipher throws.
            tempUrl = tempUrl.replace("%%PRICE%%", encryptPrice(String.valueOf(price)));
        } else if ("zyghapi".equals(getChannelCode())) {
            tempUrl = tempUrl.replace("__TYPE__", isWinner ? "1" : "2");
        } else if ("bx".equals(getChannelCode())) {
            // bx takes the plain price, the bid price string and the interaction id. On a loss,
            // reasonCode 0 gives __TYPE__ "101" and any other reason gives "106", so reason 2
            // yields "106". String.replace throws on a null replacement, so bidPriceStr and
            // interactionId must be set here.
            tempUrl = tempUrl.replace("__bid_price_plain__", String.valueOf(price))
                    .replace("__bid_price__", adData.bidPriceStr)
                    .replace("__bid_id__", adData.interactionId);
            if (!isWinner) {
                tempUrl = tempUrl.replace("__TYPE__", reasonCode == 0 ? "101" : "106");
            }
        } else if ("jixin".equals(getChannelCode())) {
            // jixin fills its fail macros on wins as well. reasonCode 1 gives code 0 with the
            // "low_price" message. Any other code, including the 0 passed on a win, gives code 4
            // with the second message.
            int jixinCode = 0;
            String jixinError = "";
            try {
                if (reasonCode == 1) {
                    jixinError = URLEncoder.encode("low_price", "UTF-8");
                } else {
                    jixinCode = 4;
                    jixinError = URLEncoder.encode("tiem_out", "UTF-8");

                }
            } catch (Exception e) {
                // If encoding throws, the message stays "" while the code keeps whatever was set
                // before the throw.
                e.printStackTrace();
            }

            tempUrl = tempUrl.replace("__fail_code__", String.valueOf(jixinCode))
                    .replace("__fail_msg__", jixinError);
        }

        // This is skipped when macro or its fail macro is missing, and a missing fail value or ad
        // id leaves the fail macro in the URL.
        if (!isWinner) {
            if (dataBeanMacro != null && !TextUtils.isEmpty(dataBeanMacro.failMacro)) {
                // reasonCode 2 uses the response's failValue. Otherwise qhapi gets the ad id
                // joined to the price, for example id "a1" and price 350 give "a1_350", and the
                // other channels get the ad id alone.
                if (reasonCode == 2) {
                    tempUrl = tempUrl.replace(dataBeanMacro.failMacro, adData.failValue != null ? adData.failValue : dataBeanMacro.failMacro);
                } else {
                    if ("qhapi".equals(getChannelCode())) {
                        tempUrl = tempUrl.replace(dataBeanMacro.failMacro, adData.adId + "_" + price);
                    } else {
                        tempUrl = tempUrl.replace(dataBeanMacro.failMacro, adData.adId != null ? adData.adId : dataBeanMacro.failMacro);
                    }
                }
            }
        }

        return tempUrl;
    }

    /**
     * 上报点击坐标信息
     */
    private void reportClickPosition() {
        // The debug flag picks which single channel code may report a position: "xhlyapi" when it
        // is set, "xxlyapi" when not. Every other channel returns here.
        if (DebugConfig.Flags.xhly) {
            if (!"xhlyapi".equals(getChannelCode())) {
                return;
            }
        } else {
            if (!"xxlyapi".equals(getChannelCode())) {
                return;
            }
        }
        // adData is safe to read without a null check here, because getChannelCode returns "" when
        // adData is null and the gate above would already have returned.
        if (interactionInfo != null) {
            if (TextUtils.isEmpty(adData.reportUrl)) {
                return;
            }
            String url = adData.reportUrl;
            PositionInfo info = new PositionInfo();
            // Width and height go out as they are, while x, y, z and rotation are cut to whole
            // numbers, so 12.9 becomes "12".
            info.width = String.valueOf(interactionInfo.getWidth());
            info.height = String.valueOf(interactionInfo.getHeight());
            info.x = String.valueOf((int) interactionInfo.getX());
            info.y = String.valueOf((int) interactionInfo.getY());
            info.z = String.valueOf((int) interactionInfo.getZ());
            info.rotation = String.valueOf((int) interactionInfo.getRotation());
            info.title = getTitle();

            // sid and creative_id are taken from the report URL's own query and are set only when
            // present with a non-empty value.
            Map<String, String> query = parseQueryParams(url);
            if (query.containsKey("sid") && !TextUtils.isEmpty(query.get("sid"))) {
                info.sid = query.get("sid");
            }
            if (query.containsKey("creative_id") && !TextUtils.isEmpty(query.get("creative_id"))) {
                info.creativeId = query.get("creative_id");
            }

            // The position report uses the same user-agent headers as the event reports.
            DspUtils.reportPosition(url, getRequestHeaders(), info);
        }

    }

    /**
     * May return null when the response has no user agent; getRequestHeaders then falls back to
     * the device user agent.
     */
    private String getUserAgent() {
        if (adData == null) {
            return "";
        }

        return adData.userAgent;
    }

    /**
     * 获取查询键值参数
     *
     * @return 返回查询参数集合
     */
    public static Map<String, String> parseQueryParams(String queryStr) {
        // A LinkedHashMap keeps the keys in URL order. A later duplicate key overwrites an earlier
        // value in place.
        Map<String, String> params = new LinkedHashMap<>();
        try {
            // Everything after the first '?' is parsed, or the whole string when there is none,
            // since indexOf gives -1 and the substring then starts at 0. For example
            // "p?sid=7&x&creative_id=" yields sid "7", x null and creative_id null.
            String[] paramArray = queryStr.substring(queryStr.indexOf("?") + 1).split("&");

            for(String item : paramArray) {
                int index = item.indexOf("=");
                // With no '=' or with '=' as the first character, the whole item becomes the key,
                // so "=v" is stored as key "=v" with a null value.
                String key = index > 0 ? item.substring(0, index) : item;
                if (key.contains("+")) {
                    key = key.replace("+", " ");
                }

                // A value exists only when '=' is followed by at least one character. Only '+' is
                // turned into a space; percent escapes are not decoded.
                String value = index > 0 && item.length() > index + 1 ? item.substring(index + 1) : null;
                if (value != null && value.contains("+")) {
                    value = value.replace("+", " ");
                }

                params.put(key, value);
            }
        } catch (Exception e) {
            // A null input throws inside the try, so the caller gets an empty map, or whatever was
            // parsed before the failure.
            e.printStackTrace();
        }

        return params;
    }

    /**
     * bidType 2 marks a bidding ad; isBiddingAd and getRefreshTime both rely on this test.
     */
    private boolean checkBiddingType() {
        if (adData == null) {
            return false;
        }
        return adData.bidType == 2;
    }

    /**
     * Channels "yj", "bx" and "oppo" always get whole-number coordinates. Any other channel gets
     * them only when the response sets coordType to 1.
     */
    private boolean needsIntegerCoords(String channelCode) {
        if ("yj".equals(channelCode) || "bx".equals(channelCode) || "oppo".equals(channelCode)) {
            return true;
        }
        if (adData == null) {
            return false;
        }
        return adData.coordType == 1;
    }

    /**
     * AES in ECB mode with PKCS5 padding over the price's default-charset bytes, then turned into
     * text by ByteEncoder. Any exception gives the literal "0".
     */
    private String encryptPrice(String price) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(), "AES"));
            return ByteEncoder.encode(cipher.doFinal(price.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 点击上报宏替换
     */
    private String replaceClickCoords(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Without a macro set, or without interaction data below, the URL comes back unchanged
        // with its coordinate macros still in place.
        if (adData == null || adData.macro == null) {
            return url;
        }

        if (interactionInfo == null) {
            return url;
        }
        YYLog.logD(POSITION_LOG_TAG, "@3坐标替换前url:" + url + " ClickType:" + interactionInfo.getClickType());
        AdResponse.AdResponseItem.AdData.MacroSet dataBeanMacro = adData.macro;
        // Click type 2 is the shake path: there is no touch point, so each coordinate macro gets
        // one filler value picked by shakeType.
        if (2 == interactionInfo.getClickType()) {
            YYLog.logD(POSITION_LOG_TAG, "@4摇一摇类型  replaceShakeMacro" + adData.shakeType);
            // shakeType 0 and the "oppo" channel leave the coordinate macros untouched on the
            // shake path.
            if (adData.shakeType != 0 && !"oppo".equals(getChannelCode())) {
                YYLog.logD(POSITION_LOG_TAG, "@5 摇一摇类型，需要宏替换");
                // shakeType 1 fills "-999", 2 fills "0", 3 fills "" and any other non-zero type
                // keeps "0". kdxf then overrides the choice with "".
                String emptyReplaceStr = "0";
                if (adData.shakeType == 1) {
                    emptyReplaceStr = "-999";
                } else if (adData.shakeType == 2) {
                    emptyReplaceStr = "0";
                } else if (adData.shakeType == 3) {
                    emptyReplaceStr = "";
                }
                if ("kdxf".equals(getChannelCode())) {
                    emptyReplaceStr = "";
                }
                // The same filler goes into x, y, z and rotation, and each is replaced only when
                // its macro text is set.
                if (!TextUtils.isEmpty(dataBeanMacro.clickXMacro)) {
                    url = url.replace(dataBeanMacro.clickXMacro, emptyReplaceStr);
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickYMacro)) {
                    url = url.replace(dataBeanMacro.clickYMacro, emptyReplaceStr);
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickZMacro)) {
                    url = url.replace(dataBeanMacro.clickZMacro, emptyReplaceStr);
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickRotationMacro)) {
                    url = url.replace(dataBeanMacro.clickRotationMacro, emptyReplaceStr);
                }
                YYLog.logD(POSITION_LOG_TAG, "@6摇一摇替换坐标后url：" + url);
            }
        } else {
            // Any non-zero value among x, y, z and rotation counts as a real touch. For example,
            // an x of 123.6 becomes "123" when needsIntegerCoords is true and its plain string
            // form otherwise.
            if ((interactionInfo.getX() != 0 | interactionInfo.getY() != 0 | interactionInfo.getZ() != 0 | interactionInfo.getRotation() != 0)) {
                YYLog.logD(POSITION_LOG_TAG, "@9正常点击类型");
                if (!TextUtils.isEmpty(dataBeanMacro.clickXMacro)) {
                    url = url.replace(dataBeanMacro.clickXMacro, needsIntegerCoords(getChannelCode())
                            ? String.valueOf((int) interactionInfo.getX())
                            : String.valueOf(interactionInfo.getX()));
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickYMacro)) {
                    url = url.replace(dataBeanMacro.clickYMacro, needsIntegerCoords(getChannelCode())
                            ? String.valueOf((int) interactionInfo.getY())
                            : String.valueOf(interactionInfo.getY()));
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickZMacro)) {
                    url = url.replace(dataBeanMacro.clickZMacro, needsIntegerCoords(getChannelCode())
                            ? String.valueOf((int) interactionInfo.getZ())
                            : String.valueOf(interactionInfo.getZ()));
                }
                if (!TextUtils.isEmpty(dataBeanMacro.clickRotationMacro)) {
                    url = url.replace(dataBeanMacro.clickRotationMacro, needsIntegerCoords(getChannelCode())
                            ? String.valueOf((int) interactionInfo.getRotation())
                            : String.valueOf(interactionInfo.getRotation()));
                }
            } else {
                YYLog.logD(POSITION_LOG_TAG, "@7点击类型未取到坐标");
                // All four readings being zero means no touch point was captured. clickCoordType 0
                // leaves the macros as they are; 1 fills "-999", 2 fills "0" and 3 fills "".
                String defReplaceCoords = "0";
                if (adData.clickCoordType != 0) {
                    YYLog.logD(POSITION_LOG_TAG, "@8");
                    if (adData.clickCoordType == 1) {
                        defReplaceCoords = "-999";
                    } else if (adData.clickCoordType == 2) {
                        defReplaceCoords = "0";
                    } else if (adData.clickCoordType == 3) {
                        defReplaceCoords = "";
                    }


                    if (!TextUtils.isEmpty(dataBeanMacro.clickXMacro)) {

                        YYLog.logD(POSITION_LOG_TAG, "点击替换坐标前url：" + url);
                        url = url.replace(dataBeanMacro.clickXMacro, defReplaceCoords);
                    }
                    if (!TextUtils.isEmpty(dataBeanMacro.clickYMacro)) {
                        url = url.replace(dataBeanMacro.clickYMacro, defReplaceCoords);
                    }
                    if (!TextUtils.isEmpty(dataBeanMacro.clickZMacro)) {
                        url = url.replace(dataBeanMacro.clickZMacro, defReplaceCoords);
                    }
                    if (!TextUtils.isEmpty(dataBeanMacro.clickRotationMacro)) {
                        url = url.replace(dataBeanMacro.clickRotationMacro, defReplaceCoords);

                        YYLog.logD(POSITION_LOG_TAG, "点击替换坐标后url：" + url);
                    }

                }
            }
        }
        YYLog.logD(POSITION_LOG_TAG, "@10 替换坐标后url:" + url);
        return url;

    }

    /**
     * Closing the ad reports nothing.
     */
    @Override
    public void onAdClose() {

    }

    @Override
    public void onViewClick(Activity activity, int adTouchType) {
        // The base class handling runs first, then each click URL goes through replaceClickMacros
        // so that interaction and coordinate macros are filled before reporting.
        super.onViewClick(activity, adTouchType);
        if (adData != null && adData.tracking != null && adData.tracking.viewClickUrls != null) {
            for (String url : adData.tracking.viewClickUrls) {
                YYLog.logD(NATIVE_AD_LOG_TAG, "onAdViewClick before: " + url);
                url = replaceClickMacros(url);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                YYLog.logD(NATIVE_AD_LOG_TAG, "onAdViewClick after: " + url);
                report(url, "ViewClick", getRequestHeaders());
            }
            // The position report runs once after all click URLs, and only when the click URL list
            // exists.
            reportClickPosition();
        }
    }

    @Override
    public AppActionListener getAppletListener() {
        // Each call builds a new listener that reads adData when a callback fires, not when the
        // listener is created. The empty callbacks report nothing.
        return new AppActionListener() {
            @Override
            public void onOpenAppletStart() {

            }

            @Override
            public void onOpenAppletSuccess() {
                if (adData != null && adData.tracking != null && adData.tracking.appletSuccessUrls != null) {
                    for (String url : adData.tracking.appletSuccessUrls) {
                        // The mini-program URLs are expanded first, then kdxf's __MP_RESULT__ is
                        // set to "MP_RESULT=1" to mark success.
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        if ("kdxf".equals(getChannelCode())) {
                            url = url.replace("__MP_RESULT__", "MP_RESULT=1");
                        }
                        report(url, "onOpenWeChatAppletSuccess", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onOpenAppletFail() {
                // Only kdxf reports a failure, on its mini-program URLs with MP_RESULT=0.
                if ("kdxf".equals(getChannelCode()) && adData != null && adData.tracking != null && adData.tracking.appletSuccessUrls != null) {
                    for (String url : adData.tracking.appletSuccessUrls) {
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        if ("kdxf".equals(getChannelCode())) {
                            // The same URL list as the success case, with MP_RESULT=0 marking the
                            // failure.
                            url = url.replace("__MP_RESULT__", "MP_RESULT=0");
                        }
                        report(url, "onOpenWeChatAppletFail", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onOpenAppletCancel() {

            }

            @Override
            public void onStartAppStart() {

            }

            @Override
            public void onStartAppSuccess() {
                // Success of a launch by package name reports the startAppSuccessUrls list.
                if (adData != null && adData.tracking != null && adData.tracking.startAppSuccessUrls != null) {
                    for (String url : adData.tracking.startAppSuccessUrls) {
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        report(url, "onStartAppByPackageNameSuccess", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onStartAppFail() {
                if (adData != null && adData.tracking != null && adData.tracking.startAppFailUrls != null) {
                    for (String url : adData.tracking.startAppFailUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartAppByPackageNameFail before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartAppByPackageNameFail after: " + url);
                        report(url, "onStartAppByPackageNameFail", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onStartAppByNameSuccess() {
                // Success of a launch by name reports its own list under the same report label as
                // the package-name case.
                if (adData != null && adData.tracking != null && adData.tracking.startAppByNameSuccessUrls != null) {
                    for (String url : adData.tracking.startAppByNameSuccessUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartAppByPackageNameSuccess before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartAppByPackageNameSuccess after: " + url);
                        report(url, "onStartAppByPackageNameSuccess", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onStartAppCancel() {

            }

            @Override
            public void onAppActionCancel() {

            }

            @Override
            public void onAppActionTimeout() {

            }
        };
    }

    @Override
    public VideoPlayListener getVideoPlayListener() {
        // Each call builds a new listener whose callbacks read adData and change this object's
        // playback fields when they fire.
        return new VideoPlayListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFinish() {
                // Reports each finish URL once per onFinish call; nothing here limits it to one
                // report per ad.
                if (adData != null && adData.tracking != null && adData.tracking.videoFinishUrls != null) {
                    for (String url : adData.tracking.videoFinishUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onFinish before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onFinish after: " + url);
                        report(url, "onVideoFinish", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onProgress(long second, long progress, long duration) {
                // 记录播放的最新进度
                playSecond = second;
                // playSecond is stored before the tracking checks, so buildTrackingUrl passes the
                // latest second to DspUtils.buildUrl even for ads without tracking.
                if (adData == null || adData.tracking == null) {
                    return;
                }
                // Only one quartile can fire per call, in 25, 50, 75 order. If the first callback
                // already reports 80, it sends only the 25% URLs, and 50% and 75% follow on the
                // next two callbacks. The flag is set before the list check, so a missing list
                // still counts that quartile as done.
                if ((progress >= 25) && !percent25Reported) {
                    percent25Reported = true;
                    if (adData.tracking.progress25Urls == null) {
                        return;
                    }
                    for (String url : adData.tracking.progress25Urls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress after: " + url);
                        report(url, "onVideoProgress 25%", getRequestHeaders());
                    }
                } else if ((progress >= 50) && !percent50Reported) {
                    // Reached only once the 25% quartile is done, because the first branch takes
                    // any progress of 25 or more while its flag is clear.
                    percent50Reported = true;
                    if (adData.tracking.progress50Urls == null) {
                        return;
                    }
                    for (String url : adData.tracking.progress50Urls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress after: " + url);
                        report(url, "onVideoProgress 50%", getRequestHeaders());
                    }
                } else if ((progress >= 75) && !percent75Reported) {
                    // Reached only after both earlier quartiles are done.
                    percent75Reported = true;
                    if (adData.tracking.progress75Urls == null) {
                        return;
                    }
                    for (String url : adData.tracking.progress75Urls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onProgress after: " + url);
                        report(url, "onVideoProgress 75%", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onPlay(boolean resume) {
                // The resume argument is ignored, so a play that resumes reports the play URLs
                // again, on top of any onResume reports.
                if (adData != null && adData.tracking != null && adData.tracking.videoPlayUrls != null) {
                    for (String url : adData.tracking.videoPlayUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onPlay before: " + url);
                        String expandedUrl = expandUrl(url);
                        if (TextUtils.isEmpty(expandedUrl)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onPlay after: " + url);
                        report(expandedUrl, "onVideoPlay", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onPause() {
                if (adData != null && adData.tracking != null && adData.tracking.videoPauseUrls != null) {
                    for (String url : adData.tracking.videoPauseUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onPause before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onPause after: " + url);
                        report(url, "onVideoPause", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onResume() {
                // Player resume events report videoResumeUrls under the label "onResume".
                if (adData != null && adData.tracking != null && adData.tracking.videoResumeUrls != null) {
                    for (String url : adData.tracking.videoResumeUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onResume before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onResume after: " + url);
                        report(url, "onResume", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onSeek() {

            }

            @Override
            public void onMute() {

            }

            @Override
            public void onRelease() {

            }
        };
    }

    @Override
    public String getImageUrl() {
        // Always null; images come from getImageUrls.
        return null;
    }

    @Override
    public int getMaterialType() {
        // 0 when there is no data or the base class says this is a video ad. 2 needs materialType
        // 2 and at least one video. Anything else is 1, so materialType 2 with an empty video list
        // gives 1.
        if (adData == null || isVideoAd()) {
            return 0;
        }
        if (adData.materialType == 2 && adData.videos != null && adData.videos.size() > 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public String getVideoPlayUrl() {
        // Only the first video entry is used, here and in the other video getters.
        if (adData == null || adData.videos == null || adData.videos.size() == 0 || adData.videos.get(0) == null) {
            return null;
        }
        return adData.videos.get(0).playUrl;
    }

    @Override
    public int getSlotIndex() {
        // Slot index, preload count and retry count are fixed at 0 for this ad type.
        return 0;
    }

    @Override
    public int getPreloadCount() {
        return 0;
    }

    @Override
    public int getMaxRetries() {
        return 0;
    }

    @Override
    public int getTemplateType() {
        // The template type from the slot's config wins; without one the base class default
        // applies.
        if (adInfo != null && adInfo.templateConfig != null) {
            return adInfo.templateConfig.templateType;
        } else {
            return super.getTemplateType();
        }
    }

    @Override
    public int getAdType() {
        if (adData == null) {
            return 0;
        }
        return adData.adType;
    }

    @Override
    public ApiAppInfo getAppInfo() {
        // Null when there is no first app entry, or when that entry has no version, id or
        // developer. Any one of the three is enough to build the info.
        if (adData == null || adData.appInfos == null || adData.appInfos.isEmpty() || adData.appInfos.get(0) == null) {
            return null;
        }
        AdResponse.AdResponseItem.AdData.AppInfo info = adData.appInfos.get(0);
        if (TextUtils.isEmpty(info.appVersion) && TextUtils.isEmpty(info.appId) && TextUtils.isEmpty(info.developer)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // Only permission entries with a non-empty key and value are kept; a repeated key keeps
        // its last value.
        if (info.permissions != null && !info.permissions.isEmpty()) {
            for (AdResponse.AdResponseItem.AdData.AppInfo.AppInfoEntry entry : info.permissions)
                if (!TextUtils.isEmpty(entry.entryKey) && !TextUtils.isEmpty(entry.entryValue))
                    map.put(entry.entryKey, entry.entryValue);
        }

        ApiAppInfo apiAppInfo = new ApiAppInfo(getChannelCode(), info.appName, info.appVersion, info.appId, info.appSize, info.developer, info.version, map);
        apiAppInfo.setIntroduceUrl(info.introduceUrl);
        apiAppInfo.setIntroduceText(info.introduceText);
        return apiAppInfo;
    }

    @Override
    public int getBehavior() {
        if (adData == null) {
            return 0;
        }
        // Maps the response's behavior codes onto the SDK's codes: 1 to 10, 2 to 13, 3 to 11, 4 to
        // 14 and 7 to 15. Every other code, including 6 (full screen), falls back to 10.
        if (adData.behavior == 1) {
            return 10;
        } else if (adData.behavior == 2) {
            return 13;
        } else if (adData.behavior == 3) {
            return 11;
        } else if (adData.behavior == 4) {
            return 14;
        } else if (adData.behavior == 7) {
            return 15;
        }
        return 10;
    }

    @Override
    public int getBookId() {
        // Only the "yytsapi" channel carries a book id, which is parsed from the landing URL.
        if (!"yytsapi".equals(getChannelCode())) {
            return 0;
        }
        return DspUtils.parseBookId(getLandingUrl());
    }

    @Override
    public String getDesc() {
        // Both parts must be non-null or the result is "". "yytsapi" joins them as
        // "prefix|suffix". Other channels use the prefix if it is non-empty and the suffix if not,
        // so prefix "" with suffix "abc" gives "abc".
        if (adData == null || adData.descPrefix == null || adData.descSuffix == null) {
            return "";
        }
        if ("yytsapi".equals(getChannelCode())) {
            return adData.descPrefix + "|" + adData.descSuffix;
        }
        if (!TextUtils.isEmpty(adData.descPrefix)) {
            return adData.descPrefix;
        }
        return adData.descSuffix;
    }

    @Override
    public int getEcpm() {
        if (adData == null) {
            return 0;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "yydsp cp:" + getChannelCode() + " 返回的原始价格: " + adData.price);
        // The raw price from the response, with no conversion; buildTrackingUrl also passes this
        // value on to DspUtils.buildUrl.
        return adData.price;
    }

    @Override
    public String getExtra() {
        if (adData == null) {
            return "";
        }
        return adData.extra;
    }

    @Override
    public boolean isFullScreenAd() {
        if (adData == null) {
            return false;
        }
        // Behavior code 6 marks a full-screen ad; getBehavior maps that same code to its fallback
        // of 10.
        return adData.behavior == 6;
    }

    @Override
    public String getIconUrl() {
        // The icon comes from the first app entry, the same one getAppInfo uses.
        if (adData == null || adData.appInfos == null || adData.appInfos.size() == 0 || adData.appInfos.get(0) == null) {
            return null;
        }
        return adData.appInfos.get(0).iconUrl;
    }

    @Override
    public String getId() {
        if (adData == null) {
            return "";
        }
        // The interaction id doubles as the ad's id; the bx bid macros also use it.
        YYLog.logD("crequestid", "getId: " + adData.interactionId);
        return adData.interactionId;
    }

    @Override
    public List<String> getImageUrls() {
        // Always returns a new list, empty when there is no data. Null entries and blank image
        // URLs are dropped.
        List<String> list = new ArrayList<>();
        if (adData == null || adData.images == null) {
            return list;
        }
        for (AdResponse.AdResponseItem.AdData.ImageInfo info : adData.images) {
            if (info != null && !TextUtils.isEmpty(info.imageUrl)) {
                list.add(info.imageUrl);
            }
        }
        return list;
    }

    @Override
    public String getLogoUrl() {
        if (adData == null) {
            return "";
        }
        return adData.logoUrl;
    }

    @Override
    public int getMaterialHeight() {
        if (adData == null) {
            return 0;
        }
        // getMaterialType returns 2 only when videos holds at least one entry, so reading index 0
        // here cannot go out of range.
        if (getMaterialType() == 2) {
            AdResponse.AdResponseItem.AdData.VideoInfo video = adData.videos.get(0);
            if (video == null) {
                return 0;
            }
            YYLog.logD(NATIVE_AD_LOG_TAG, "cp:" + getChannelCode() + " video height: " + video.height);
            return video.height;
        }
        // Otherwise the first image's height is used, or 0 when there is no image.
        if (adData.images == null || adData.images.size() == 0 || adData.images.get(0) == null) {
            return 0;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "cp:" + getChannelCode() + " pic height: " + adData.images.get(0).height);
        return adData.images.get(0).height;
    }

    @Override
    public int getMaterialWidth() {
        if (adData == null) {
            return 0;
        }
        // Same reasoning as getMaterialHeight: material type 2 means the video list is not empty.
        if (getMaterialType() == 2) {
            AdResponse.AdResponseItem.AdData.VideoInfo video = adData.videos.get(0);
            if (video == null) {
                return 0;
            }
            YYLog.logD(NATIVE_AD_LOG_TAG, "cp:" + getChannelCode() + " video width: " + video.width);
            return video.width;
        }
        if (adData.images == null || adData.images.size() == 0 || adData.images.get(0) == null) {
            return 0;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "cp:" + getChannelCode() + " pic width: " + adData.images.get(0).width);
        return adData.images.get(0).width;
    }

    @Override
    public String getScore() {
        if (adData == null) {
            return "";
        }
        return adData.score;
    }

    @Override
    public String getSubtitle() {
        // Passes through whatever the response holds, which can be null, unlike getTitle.
        return adData == null ? "" : adData.subtitle;
    }

    @Override
    public String getTitle() {
        // A missing title becomes "", and reportClickPosition sends that value.
        if (adData == null || adData.title == null) {
            return "";
        }
        return adData.title;
    }

    @Override
    public String getVideoUrl() {
        // The first video's source URL, as distinct from the play URL getVideoPlayUrl returns.
        if (adData == null || adData.videos == null || adData.videos.size() == 0 || adData.videos.get(0) == null) {
            return null;
        }
        return adData.videos.get(0).videoUrl;
    }

    @Override
    public boolean isValid() {
        if (adData == null) {
            return false;
        }
        // The ad stays valid while the time since loadTime is below validMinutes in milliseconds;
        // the L suffix keeps the product in long. For example, 30 minutes allows 1,800,000 ms, and
        // 0 minutes makes the ad invalid at once.
        return System.currentTimeMillis() - loadTime < adData.validMinutes * 60000L;
    }

    @Override
    public InstallListener getInstallListener() {
        // Only the start of an install is reported; cancel, finish and fail send nothing.
        return new InstallListener() {
            @Override
            public void onStartInstall() {
                if (adData != null && adData.tracking != null && adData.tracking.installStartUrls != null) {
                    for (String url : adData.tracking.installStartUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartInstall before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartInstall after: " + url);
                        report(url, "onStartInstall", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onInstallCancel() {

            }

            @Override
            public void onInstallFinish() {

            }

            @Override
            public void onInstallFail() {

            }
        };
    }

    @Override
    public DownloadListener getDownloadListener() {
        // Only the start and the completion of a download are reported; the other callbacks send
        // nothing.
        return new DownloadListener() {
            @Override
            public void onStartDownload() {
                if (adData != null && adData.tracking != null && adData.tracking.downloadStartUrls != null) {
                    for (String url : adData.tracking.downloadStartUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartDownload before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onStartDownload after: " + url);
                        report(url, "onStartDownload", getRequestHeaders());
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(int progress, long millis) {

            }

            @Override
            public void onCompleted() {
                if (adData != null && adData.tracking != null && adData.tracking.downloadCompleteUrls != null) {
                    for (String url : adData.tracking.downloadCompleteUrls) {
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onCompleted before: " + url);
                        url = expandUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        YYLog.logD(NATIVE_AD_LOG_TAG, "onCompleted after: " + url);
                        report(url, "onCompleted", getRequestHeaders());
                    }
                }
            }
        };
    }

    @Override
    public String getDeepLinkUrl() {
        if (adData == null) {
            return null;
        }
        return adData.deepLinkUrl;
    }

    @Override
    public String getDeepLinkFailUrl() {
        if (adData == null) {
            return null;
        }
        return adData.deepLinkFailUrl;
    }

    @Override
    public String getPackageName() {
        // Returns the first app entry's package name, or "" when the list is missing or empty.
        if (adData == null || adData.appInfos == null || adData.appInfos.size() == 0) {
            return "";
        }
        return adData.appInfos.get(0).packageName;
    }

    @Override
    public String getAppName() {
        if (adData == null || adData.appInfos == null || adData.appInfos.isEmpty() || adData.appInfos.get(0) == null) {
            return null;
        }
        return adData.appInfos.get(0).appName;
    }

    @Override
    public long getVideoSizeBytes() {
        if (adData == null || adData.videos == null || adData.videos.size() == 0 || adData.videos.get(0) == null) {
            return 0;
        }
        return adData.videos.get(0).size;
    }

    @Override
    public int getVideoDuration() {
        // When there is no video, the base class supplies the duration.
        if (adData == null || adData.videos == null || adData.videos.size() <= 0) {
            return super.getVideoDuration();
        }
        return adData.videos.get(0).duration;
    }

    @Override
    public String getVideoCoverUrl() {
        if (adData == null || adData.videos == null || adData.videos.size() == 0 || adData.videos.get(0) == null) {
            return null;
        }
        return adData.videos.get(0).coverUrl;
    }

    @Override
    public String getLandingUrl() {
        if (adData == null || adData.landingUrl == null) {
            return "";
        }
        return adData.landingUrl;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // A new map on each call. The response's user agent is preferred, and the device user
        // agent is used when that one is null or empty.
        Map<String, String> headers = new HashMap<>();
        String userAgent = getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentUtil.getUserAgent();
        }
        headers.put("user-agent", userAgent);
        // The "shidaiapi" channel also gets an X-Requested-With header with an empty value.
        if ("shidaiapi".equals(getChannelCode())) {
            headers.put("X-Requested-With", "");
        }
        return headers;
    }

    @Override
    public int getDefaultRefreshTime() {
        if (adData == null) {
            return 0;
        }
        return adData.refreshTime;
    }

    @Override
    public int getBidFloor() {
        if (adData == null) {
            // 100 is the floor used when there is no data; otherwise the response's floor is
            // passed through.
            return 100;
        }
        return adData.bidFloor;
    }

    @Override
    public String getBidToken() {
        if (adData == null) {
            return null;
        }
        return adData.bidToken;
    }

    @Override
    public String getExtraParam() {
        // Returns the response's bookId field, which is separate from the public extraParam field
        // that buildTrackingUrl uses.
        if (adData == null || adData.bookId == null) {
            return "";
        }
        return adData.bookId;
    }

    @Override
    public int getShakeSensitivity() {
        // Sensitivity applies only when refreshMode is 1; any other mode gives 0.
        if (adData == null || adData.refreshMode != 1) {
            return 0;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "yydsp cp" + getChannelCode() + " 灵敏度：" + adData.shakeSensitivity);
        return adData.shakeSensitivity;
    }

    @Override
    public int getRefreshTime() {
        if (adData == null) {
            return 0;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "isBiddingAd(): " + checkBiddingType());
        YYLog.logD(NATIVE_AD_LOG_TAG, "yydsp cp" + getChannelCode() + " banner bidding刷新时间: " + adData.bannerBidRefreshTime);
        // A bidding ad with a positive banner bidding refresh time uses that value. Otherwise
        // refreshTime is used, so bidType 2 with bannerBidRefreshTime 0 and refreshTime 30 gives
        // 30.
        if (checkBiddingType()) {
            if (adData.bannerBidRefreshTime > 0) {
                YYLog.logD(NATIVE_AD_LOG_TAG, "yydsp cp" + getChannelCode() + " banner bidding刷新时间: "
                        + adData.bannerBidRefreshTime);
                return adData.bannerBidRefreshTime;
            }
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "yydsp cp" + getChannelCode() + " banner 刷新时间: " + adData.refreshTime);
        return adData.refreshTime;
    }

    @Override
    public boolean isBiddingAd() {
        return checkBiddingType();
    }

    @Override
    public int getDefaultIconRes() {
        // Fixed resource used when no icon is available.
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public void onViewExposed(View view) {
        YYLog.logD(NATIVE_AD_LOG_TAG, "onAdViewExposed");

        // Exposure URLs go through expandExposureUrl, which currently does the same work as
        // expandUrl.
        if (adData != null && adData.tracking != null && adData.tracking.exposureUrls != null) {
            for (String url : adData.tracking.exposureUrls) {
                YYLog.logD(NATIVE_AD_LOG_TAG, "onAdViewExposed cp:" + getChannelCode() + " before: " + url);
                url = expandExposureUrl(url);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                YYLog.logD(NATIVE_AD_LOG_TAG, "onAdViewExposed after: " + url);
                report(url, "ViewExposed", getRequestHeaders());
            }
        }
    }

    @Override
    public String getChannelCode() {
        // With no data the code is "", which matches none of the channel checks in this class, so
        // all channel-specific handling is skipped.
        if (adData == null) {
            return "";
        }
        return adData.channelCode;
    }

    @Override
    public String replaceClickMacros(String url) {
        YYLog.logD(POSITION_LOG_TAG, "=============================替换开始=================================");
        YYLog.logD(POSITION_LOG_TAG, "替换前url:" + url + " interactionListener:" + interactionInfo);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Without a macro set the URL is returned without expansion, while the other event paths
        // still pass through expandUrl.
        if (adData == null || adData.macro == null) {
            return url;
        }
        YYLog.logD(POSITION_LOG_TAG, "dataBean.macro:" + new Gson().toJson(adData.macro));

        YYLog.logD(POSITION_LOG_TAG, "@1 clickMacro:" + adData.clickMacroValue + " shakeMacro:"+ adData.shakeMacroValue+" interactiveMode:" + adData.macro.interactiveMode);

        // expandUrl already runs replaceClickCoords inside buildTrackingUrl, so the coordinate
        // macros it could fill are gone before the later call below.
        String rplUrl = expandUrl(url);

        AdResponse.AdResponseItem.AdData.MacroSet dataBeanMacro = adData.macro;

        if (!TextUtils.isEmpty(dataBeanMacro.interactiveMode)) {// 交互方式宏，摇一摇替换为摇一摇宏值，点击替换为点击宏值
            // The interaction-mode macro is filled only when both the click value and the shake
            // value are present; otherwise it stays, except for the oppo branch further down.
            if (!TextUtils.isEmpty(adData.clickMacroValue) && !TextUtils.isEmpty(adData.shakeMacroValue)) {
                YYLog.logD(POSITION_LOG_TAG, "@2开始点击类型替换，点击类型宏:" + interactionInfo.getClickType());
                if (2 == interactionInfo.getClickType()) {
                    rplUrl = rplUrl.replace(dataBeanMacro.interactiveMode, adData.shakeMacroValue);
                } else {
                    rplUrl = rplUrl.replace(dataBeanMacro.interactiveMode, adData.clickMacroValue);
                }
            }
        }
        // Runs the coordinate step again on the URL after the interaction-mode replacement.
        url = replaceClickCoords(rplUrl);
        if (2 == interactionInfo.getClickType()) {

            // All three shake macros must be set. Each acceleration is multiplied by 100 and cut
            // to an int, so 0.256 gives 25 and -1.5 gives -150. Three zeros are sent as -999 each.
            if (!TextUtils.isEmpty(dataBeanMacro.shakeXMacro) && !TextUtils.isEmpty(dataBeanMacro.shakeYMacro) && !TextUtils.isEmpty(dataBeanMacro.shakeZMacro)) {
                int x = (int) (interactionInfo.getShakeX() * 100);
                int y = (int) (interactionInfo.getShakeY() * 100);
                int z = (int) (interactionInfo.getShakeZ() * 100);
                if (x == 0 && y == 0 && z == 0) {
                    x = -999;
                    y = -999;
                    z = -999;
                }
                YYLog.logD(POSITION_LOG_TAG, "@11 x加速度:" + x + " y加速度:" + y + " z加速度:" + z);

                url = url.replace(dataBeanMacro.shakeXMacro, String.valueOf(x))
                        .replace(dataBeanMacro.shakeYMacro, String.valueOf(y))
                        .replace(dataBeanMacro.shakeZMacro, String.valueOf(z));
            }
        } else {
            // On a click, "oppo" blanks out each shake macro and fills the interaction-mode macro
            // with the click value, which needs only that value to be non-null.
            if ("oppo".equals(getChannelCode())) {
                if (!TextUtils.isEmpty(dataBeanMacro.shakeXMacro))
                    url = url.replace(dataBeanMacro.shakeXMacro, "");
                if (!TextUtils.isEmpty(dataBeanMacro.shakeYMacro))
                    url = url.replace(dataBeanMacro.shakeYMacro, "");
                if (!TextUtils.isEmpty(dataBeanMacro.shakeZMacro))
                    url = url.replace(dataBeanMacro.shakeZMacro, "");
                if (!TextUtils.isEmpty(dataBeanMacro.interactiveMode) && adData.clickMacroValue != null)
                    url = url.replace(dataBeanMacro.interactiveMode, adData.clickMacroValue);
            }
        }

        YYLog.logD(POSITION_LOG_TAG, "@12 替换后url:" + url);
        return url;
    }

    @Override
    public void onBiddingSuccess(int realPrice) {
        super.onBiddingSuccess(realPrice);
        YYLog.logD(NATIVE_AD_LOG_TAG, "biddingSuccess price:" + realPrice);
        // Nothing is reported when there are no win URLs, though the base class handling above has
        // already run.
        if (adData == null || adData.tracking == null || adData.tracking.biddingSuccessUrls == null || adData.tracking.biddingSuccessUrls.size() == 0) {
            return;
        }

        for (String url : adData.tracking.biddingSuccessUrls) {
            YYLog.logD(NATIVE_AD_LOG_TAG, "biddingSuccess before: " + url);
            // expandUrl runs before fillBiddingMacros, so for qhapi ${AUCTION_PRICE} is already
            // filled from getBidPrice(), which the super call set to realPrice. The realPrice branch
            // in fillBiddingMacros only finds the macro if that first encryption returned null.
            url = expandUrl(url);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Win substitutions come after expansion, with reasonCode 0 since a win has no loss
            // reason.
            url = fillBiddingMacros(url, realPrice, true, 0);

            YYLog.logD(NATIVE_AD_LOG_TAG, "biddingSuccess after: " + url);
            report(url, "biddingSuccess", getRequestHeaders());
        }
    }

    @Override
    public void onBiddingFail(int realPrice, int reason, String adId) {
        // Unlike the win path, no base class handling runs here, and nothing is reported without
        // loss URLs.
        if (adData == null || adData.tracking == null || adData.tracking.biddingFailUrls == null || adData.tracking.biddingFailUrls.size() == 0) {
            YYLog.logD(NATIVE_AD_LOG_TAG, "biddingFail cp:" + getChannelCode() + " 连接为空: ");
            return;
        }
        YYLog.logD(NATIVE_AD_LOG_TAG, "biddingFail cp:" + getChannelCode());
        for (String url : adData.tracking.biddingFailUrls) {
            YYLog.logD(NATIVE_AD_LOG_TAG, "biddingFail before: " + url);
            url = expandUrl(url);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // The reason is passed as reasonCode, which picks the bx __TYPE__ value, the jixin
            // fail code, and whether failValue or the ad id fills the fail macro.
            url = fillBiddingMacros(url, realPrice, false, reason);

            YYLog.logD(NATIVE_AD_LOG_TAG, "biddingFail after: " + url);
            report(url, "biddingFail", getRequestHeaders());
        }
    }

    @Override
    public String expandUrl(String url) {
        // Null or empty gives "", which each caller skips, so an empty tracking entry is never
        // reported.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return buildTrackingUrl(url);
    }

    @Override
    public String expandUrlWithProgress(String url, int progress) {
        // The progress argument plays no part; the result is the same as expandUrl.
        return expandUrl(url);
    }

    @Override
    public String expandExposureUrl(String url) {
        return expandUrl(url);
    }

    /**
     * Static accessors for the playback fields; each setter returns the value it assigned.
     * Resetting a quartile flag to false lets onProgress fire that quartile again.
     */
    public static long setPlaySecond(DspNativeAd ad, long second) {
        return ad.playSecond = second;
    }

    public static boolean isPercent25Reported(DspNativeAd ad) {
        return ad.percent25Reported;
    }

    public static boolean setPercent25Reported(DspNativeAd ad, boolean reported) {
        return ad.percent25Reported = reported;
    }

    public static boolean isPercent50Reported(DspNativeAd ad) {
        return ad.percent50Reported;
    }

    public static boolean setPercent50Reported(DspNativeAd ad, boolean reported) {
        return ad.percent50Reported = reported;
    }

    public static boolean isPercent75Reported(DspNativeAd ad) {
        return ad.percent75Reported;
    }

    public static boolean setPercent75Reported(DspNativeAd ad, boolean reported) {
        return ad.percent75Reported = reported;
    }

    /**
     * 播放进度替换宏
     */
    @Override
    public String replaceVideoProgressMacros(String url, long videoCurrentPlayPosition, long videoDuration) {
        // Without a macro set the URL is returned unexpanded, including a null URL.
        if (adData == null || adData.macro == null) {
            return url;
        }

        String rplUrl = buildTrackingUrl(url);

        // Non-video material gets only the common expansion; the progress and duration macros stay
        // in the URL.
        if (getMaterialType() != 2) {
            return rplUrl;
        }

        // Position and duration come in milliseconds: the plain macros take them as they are, the
        // seconds macros as whole seconds, for example 12,345 becomes "12".
        String progressSeconds = (videoCurrentPlayPosition != 0 ? videoCurrentPlayPosition / 1000 : 0) + "";

        AdResponse.AdResponseItem.AdData.MacroSet dataBeanMacro = adData.macro;
        // The progress and duration macros take the raw millisecond values. The seconds form of
        // the duration drops the remainder, so 30,999 ms becomes "30".
        if (!TextUtils.isEmpty(dataBeanMacro.progressMacro)) {
            rplUrl = rplUrl.replace(dataBeanMacro.progressMacro, "" + videoCurrentPlayPosition);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.durationMacro)) {
            rplUrl = rplUrl.replace(dataBeanMacro.durationMacro, "" + videoDuration);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.progressSecondsMacro)) {
            rplUrl = rplUrl.replace(dataBeanMacro.progressSecondsMacro, "" + progressSeconds);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.durationSecondsMacro)) {
            rplUrl = rplUrl.replace(dataBeanMacro.durationSecondsMacro, "" + videoDuration / 1000);
        }

        YYLog.logD("positionTest", "替换后url:" + url);

        return rplUrl;
    }

    /**
     * 宏替换
     */
    @Override
    public String buildTrackingUrl(String url) {
        if (adData == null || adData.macro == null) {
            return url;
        }
        AdResponse.AdResponseItem.AdData.MacroSet dataBeanMacro = adData.macro;

        // The time is read once, so every time macro in one URL shows the same instant; for
        // example, 1,234,567 ms gives "1234567" to the millisecond macros and "1234" to the second
        // macros.
        long time = System.currentTimeMillis();
        int second = (int) (time / 1000);

        if (!TextUtils.isEmpty(dataBeanMacro.timestampMacro)) {
            url = url.replace(dataBeanMacro.timestampMacro, "" + time);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.widthMacro)) {
            // Width and height come from the recorded interaction, not from the ad's material
            // size.
            url = url.replace(dataBeanMacro.widthMacro, "" + interactionInfo.getWidth());
        }
        if (!TextUtils.isEmpty(dataBeanMacro.heightMacro)) {
            url = url.replace(dataBeanMacro.heightMacro, "" + interactionInfo.getHeight());
        }
        if (!TextUtils.isEmpty(dataBeanMacro.timestampMsMacro)) {
            url = url.replace(dataBeanMacro.timestampMsMacro, "" + time);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.timestampSecMacro)) {
            url = url.replace(dataBeanMacro.timestampSecMacro, "" + second);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.requestTimeMsMacro)) {
            url = url.replace(dataBeanMacro.requestTimeMsMacro, "" + time);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.requestTimeSecMacro)) {
            url = url.replace(dataBeanMacro.requestTimeSecMacro, "" + second);
        }

        if (!TextUtils.isEmpty(dataBeanMacro.deviceIdMacro)) {
            // The Android id is joined to "", so a null id is written as the text "null".
            url = url.replace(dataBeanMacro.deviceIdMacro, "" + DeviceInfo.getAndroidId());
        }

        if (!TextUtils.isEmpty(dataBeanMacro.userAgentMacro)) {
            url = url.replace(dataBeanMacro.userAgentMacro, "" + UserAgentUtil.getUserAgent());
        }
        if (!TextUtils.isEmpty(dataBeanMacro.priceMacro)) {
            // pdd 与 360 (qhapi) 的价格单独处理
            if (!"pdd".equals(getChannelCode()) && !"qhapi".equals(getChannelCode())) {
                // priceType 0 sends the integer price; any other type sends the bid price string,
                // and a null string is written as "null".
                if (adData.priceType == 0) {
                    url = url.replace(dataBeanMacro.priceMacro, "" + adData.price);
                } else {
                    url = url.replace(dataBeanMacro.priceMacro, "" + adData.bidPriceStr);
                }
            }
        }
        String imei = DeviceInfo.getImei();
        // The IMEI macros are filled only when both the macro and the IMEI are non-empty;
        // otherwise the macro text stays in the URL. The hashed macro takes HashUtil.md5 of the
        // IMEI.
        if (!TextUtils.isEmpty(dataBeanMacro.imeiMacro) && !TextUtils.isEmpty(imei)) {
            url = url.replace(dataBeanMacro.imeiMacro, "" + imei);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.imeiMd5Macro) && !TextUtils.isEmpty(imei)) {
            url = url.replace(dataBeanMacro.imeiMd5Macro, "" + HashUtil.md5(imei));
        }

        String oaid = DeviceInfo.getOaid();
        // The OAID is used as it is, under the same rule that both the macro and the value must be
        // non-empty.
        if (!TextUtils.isEmpty(dataBeanMacro.oaidMacro) && !TextUtils.isEmpty(oaid)) {
            url = url.replace(dataBeanMacro.oaidMacro, oaid);
        }

        String mac = DeviceInfo.getMac();
        // The MAC address goes into its plain macro, and its MD5 goes into the hashed macro, each
        // only when the MAC is non-empty.
        if (!TextUtils.isEmpty(dataBeanMacro.macMacro) && !TextUtils.isEmpty(mac)) {
            url = url.replace(dataBeanMacro.macMacro, mac);
        }
        if (!TextUtils.isEmpty(dataBeanMacro.macMd5Macro) && !TextUtils.isEmpty(mac)) {
            url = url.replace(dataBeanMacro.macMd5Macro, HashUtil.md5(mac));
        }

        // The public extraParam is used only when set, so its default "" leaves the macro in
        // place.
        if (!TextUtils.isEmpty(dataBeanMacro.extraMacro) && !TextUtils.isEmpty(extraParam)) {
            url = url.replace(dataBeanMacro.extraMacro, extraParam);
        }

        // Coordinate macros are filled here for every expanded URL, so exposure and video URLs
        // also get click coordinates when interaction data exists.
        url = replaceClickCoords(url);// 坐标替换
        if ("qhapi".equals(getChannelCode())) {
            // qhapi's auction price is encrypted again from getBidPrice on every expansion; a null
            // result keeps the ${AUCTION_PRICE} placeholder.
            String encrypt = PriceCrypto.encrypt(getBidPrice(), "<QH_PRICE_KEY>");
            if (encrypt != null) {
                url = url.replace("${AUCTION_PRICE}", encrypt);
            }
        }

        // The last step hands the URL to DspUtils.buildUrl together with the play second, extra
        // parameter, default type, ecpm, bid price string, request id and interaction data, and
        // its result is what callers report.
        return DspUtils.buildUrl(url, getChannelCode(), playSecond, extraParam, defaultType, getEcpm(),
                adData.bidPriceStr, getRequestId(), interactionInfo);
    }
}
