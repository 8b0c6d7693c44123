package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * App-level endpoints: the app's basic info (config), the update check and the push id report.
 */
public class AppApi {

    private static final AppApi INSTANCE = new AppApi();

    public static AppApi instance() {
        return INSTANCE;
    }

    /** Action 35 (getAppInfo); data is the app's basic info (AppBasicInfo). */
    public void getAppInfo(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 35, params), params, listener);
    }

    /** Action 8 (checkAppUpdate); data is the update offer (AppUpdateInfo: url, apkVersion, ...). */
    public void checkAppUpdate(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 8, params), params, listener);
    }

    /**
     * Registers the device's push id (of the given push service, e.g. "youmeng") with the user's
     * account, action 24. Nothing waits for the answer; a failed report is sent again at the next
     * login.
     */
    public void reportPushId(String pushId, String pushType) {
        Map<String, String> params = new HashMap<>();
        params.put("pushId", pushId == null ? "" : pushId);
        params.put("pushType", pushType == null ? "" : pushType);
        Context context = EvveZaApplication.getContext();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 24, params), params, null);
    }
}
