package reader.core.app.data.report;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.bi.AppPrefs;
import app.config2.AppInfo;

/**
 * The splash screen's channel reports to the BI server: a launch with the channel's built-in book,
 * and the book a landing link opened (the install attribution). A failed report is only logged.
 * (Not the chapter ad configuration bean of app.base.reader.service.stat, which shares the name.)
 */
public final class ChapterAdsCfg {
    private static final String TAG = "ChannelReport";

    private ChapterAdsCfg() {
    }

    /** A launch (once per process; the caller checks) with the channel's site and built-in book. */
    public static void reportLogin(Context context, String siteId, String bookId, String bookName) {
        Map<String, String> params = params("launch", siteId, bookId, bookName);
        send(ActionUrl.URL_UPDATE_BI_INFO_DATA, params);
    }

    /** A landing link opened deepLinkBookId for the channel channelId. */
    public static void reportDeepLink(Context context, String siteId, String bookId, String bookName,
                                      String deepLinkBookId, String channelId) {
        Map<String, String> params = params("deepLink", siteId, bookId, bookName);
        params.put("deepLinkBookId", deepLinkBookId == null ? "" : deepLinkBookId);
        params.put("channelId", channelId == null ? "" : channelId);
        send(ActionUrl.URL_DEEP_LINK_REPORT, params);
    }

    private static Map<String, String> params(String event, String siteId, String bookId, String bookName) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("userId", AppPrefs.getUserId());
        params.put("deviceId", AppInfo.getDeviceId());
        params.put("siteId", siteId == null ? "" : siteId);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("v", AppInfo.getAppVersion());
        return params;
    }

    private static void send(String url, Map<String, String> params) {
        ApiEngine.postFormASyncWithTag(TAG, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
            }

            @Override
            public void onFailure(int code, String message) {
                YYLog.logE(TAG, params.get("event") + " report failed: " + code + " " + message);
            }
        });
    }
}
