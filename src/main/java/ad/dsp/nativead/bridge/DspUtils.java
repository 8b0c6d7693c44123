package ad.dsp.nativead.bridge;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import adsdk.core.loader.api.util.TrackSender;
import app.ad.core.sdk.api.dsp.PositionInfo;
import app.ad.core.sdk.base.BaseAdApi;

/**
 * The DSP channel-level URL work: the fixed macros every DSP URL may carry, the book id a landing
 * URL names, and the click-position report.
 */
public final class DspUtils {
    private DspUtils() {
    }

    /**
     * Fills the fixed macros: __REQUEST_ID__, __PLAY_SECOND__, __AD_TYPE__, __ECPM__,
     * __BID_PRICE__, __CLICK_TYPE__ and (when given) __EXTRA__. channelCode names the channel the
     * URL is for.
     */
    public static String buildUrl(String url, String channelCode, long playSecond, String extraParam, int adType,
                                  int ecpm, String bidPriceStr, String requestId, BaseAdApi.InteractionInfo interaction) {
        if (TextUtils.isEmpty(url)) return "";
        url = url.replace("__REQUEST_ID__", requestId == null ? "" : requestId)
                .replace("__PLAY_SECOND__", String.valueOf(playSecond))
                .replace("__AD_TYPE__", String.valueOf(adType))
                .replace("__ECPM__", String.valueOf(ecpm))
                .replace("__BID_PRICE__", bidPriceStr == null ? "" : bidPriceStr)
                .replace("__CLICK_TYPE__", String.valueOf(interaction == null ? 0 : interaction.getClickType()));
        if (!TextUtils.isEmpty(extraParam)) {
            url = url.replace("__EXTRA__", extraParam);
        }
        return url;
    }

    /** The bookId (or book_id) query value of a landing URL; 0 when there is none. */
    public static int parseBookId(String landingUrl) {
        if (TextUtils.isEmpty(landingUrl)) return 0;
        try {
            Uri uri = Uri.parse(landingUrl);
            String id = uri.getQueryParameter("bookId");
            if (TextUtils.isEmpty(id)) id = uri.getQueryParameter("book_id");
            return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Sends the click position to the channel's report URL as query values. */
    public static void reportPosition(String url, Map<String, String> headers, PositionInfo info) {
        if (TextUtils.isEmpty(url) || info == null) return;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        append(builder, "width", info.width);
        append(builder, "height", info.height);
        append(builder, "x", info.x);
        append(builder, "y", info.y);
        append(builder, "z", info.z);
        append(builder, "rotation", info.rotation);
        append(builder, "title", info.title);
        append(builder, "sid", info.sid);
        append(builder, "creative_id", info.creativeId);
        TrackSender.send(builder.build().toString(), headers);
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (value != null) builder.appendQueryParameter(key, value);
    }
}
