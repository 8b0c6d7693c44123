package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;
import java.util.Map;

/** Reading-timer rewards. */
public class TaskApi {

    private static final TaskApi INSTANCE = new TaskApi();

    public static TaskApi instance() {
        return INSTANCE;
    }

    /**
     * Reports the coins the reading timer handed out, comma separated ("10,20"), action 30; data:
     * the coins the server credited.
     */
    public void addReadTimerRecord(Context context, String coins, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("coins", coins);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 30, params), params, listener);
    }
}
