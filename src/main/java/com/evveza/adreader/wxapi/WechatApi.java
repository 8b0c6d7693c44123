package com.evveza.adreader.wxapi;

import android.content.Context;

import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's WeChat link (login and account binding). The WeChat SDK cannot be had here: this
 * stands in for it. A request for an authorisation code completes at once with a code made from
 * the request's state, delivered as the SDK's answer is: BusStringEvent {@link #CODE_AUTH}.
 */
public final class WechatApi {

    /** BusStringEvent code of an authorisation answer; the event text is the code. */
    public static final int CODE_AUTH = 201;

    private static final WechatApi INSTANCE = new WechatApi();

    private boolean registered;
    private int requestCount;

    private WechatApi() {
    }

    public static WechatApi getInstance() {
        return INSTANCE;
    }

    /** Registers the app with WeChat (once per process). */
    public void registerApp(Context context) {
        registered = context != null;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Asks WeChat for an authorisation code; state names the request (for example
     * "account_manager_wechat_bind").
     */
    public void requestWechatCode(String state) {
        final String code = "wx_" + state + "_" + (++requestCount);
        YYHandler.getInstance().runOnUi(() -> EventBus.getDefault().post(new BusStringEvent(CODE_AUTH, code)));
    }
}
