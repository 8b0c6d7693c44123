package com.evveza.ad.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;

import java.util.HashMap;

/** Endpoints of the ad server (ActionUrl.URL_BASE_AD). */
public class AdApi {

    /** The chapter-end red packet reward, on the ad server. */
    public static final String URL_RED_PACKET_REWARD = ActionUrl.URL_BASE_AD + "/ads/app/redPacket/reward";

    private AdApi() {
    }

    /** Claims a chapter-end red packet; listener gets the answer's data (the reward) or the failure. */
    public static void requestRedPacketReward(NewApiListener<Object> listener) {
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(context, URL_RED_PACKET_REWARD, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (listener != null) listener.onSuccess(response.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (listener != null) listener.onFailure(code, message);
                    }
                });
    }
}
