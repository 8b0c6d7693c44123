/*
 * Builds the form parameters for two BI events and posts them asynchronously to the BI data
 * endpoint. Both public reporters start from baseParams, which stamps the event name, the stored
 * user and device ids, the app version and the current time, and turns null channel fields into
 * empty strings; reportLogin then adds the login type. send posts under this class's tag and
 * ignores successful answers.
 */
package app.reader.base.data.report;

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
 * Sends the BI reports of a sign-in: "login" (with the sign-in's BI code) and "user" (the
 * account's channel). A failed report is only logged.
 */
public class LoginReporter {
    private static final String TAG = "LoginReporter";

    public static void reportLogin(Context context, String channelId, String subChannelId, String siteId, int loginBiCode) {
        Map<String, String> params = baseParams("login", channelId, subChannelId, siteId);
        // The caller's BI code is sent as decimal text; for example 3 becomes "3".
        params.put("loginType", String.valueOf(loginBiCode));
        send(params);
    }

    public static void reportUser(Context context, String channelId, String subChannelId, String siteId) {
        send(baseParams("user", channelId, subChannelId, siteId));
    }

    /**
     * Returns a new mutable map on each call, so callers can add their own keys; the map always
     * holds the same eight keys.
     */
    static Map<String, String> baseParams(String event, String channelId, String subChannelId, String siteId) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("userId", AppPrefs.getUserId());
        params.put("deviceId", AppInfo.getDeviceId());
        params.put("channelId", channelId == null ? "" : channelId);
        params.put("subChannelId", subChannelId == null ? "" : subChannelId);
        params.put("siteId", siteId == null ? "" : siteId);
        params.put("v", AppInfo.getAppVersion());
        // Epoch milliseconds when the map is built, not when the request goes out.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static void send(Map<String, String> params) {
        ApiEngine.postFormASyncWithTag(TAG, ActionUrl.URL_UPDATE_BI_INFO_DATA, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
            }

            @Override
            public void onFailure(int code, String message) {
                // The listener captures params, so the log line reads the failed event's name back
                // from the map.
                YYLog.logE(TAG, params.get("event") + " report failed: " + code + " " + message);
            }
        });
    }
}
