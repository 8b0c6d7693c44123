package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Main-screen welfare endpoints: the seven-day sign-in config, the treasure chest award, the
 * dig-treasure reward and the home-screen widget's award.
 */
public class MainApi {

    /** The seven-day sign-in config (action 116); data is a SignData. */
    public void getSevenSignConf(ApiListener listener) {
        post(116, new HashMap<>(), listener);
    }

    /** Opens the treasure chest with the given id (action 122). */
    public void getBoxAward(ApiListener listener, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        post(122, params, listener);
    }

    /**
     * Claims the dig-treasure reward (action 128) described by extra (the reward parameters built
     * by RewardParamBuilder). listener gets the whole answer on success.
     */
    public void receiveRewards(String extra, NewApiListener<ApiResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("extra", extra == null ? "" : extra);
        post(128, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) listener.onSuccess(response);
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onFailure(code, message);
            }
        });
    }

    /** Claims the home-screen widget's award (action 113) once the widget was added. */
    public void getDesktopCompAward(ApiListener listener) {
        post(113, new HashMap<>(), listener);
    }

    private static void post(int action, Map<String, String> params, ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, action, params), params, listener);
    }
}
