package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ResultListener;
import com.evveza.adreader.util.Gender;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.bi.AppPrefs;
import app.main.service.UserManager;
import app.reader.user.model.UserInfo;

/**
 * The user's account facts: IP, account bindings, coin balance, VIP term and reading preference.
 * Each call stores what it learns locally (YYNet, AppPrefs, DefaultKV "key_user_coin_num", the
 * account) before it tells the caller.
 */
public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    /** The coin balance the app shows, kept in DefaultKV. */
    private static final String KEY_USER_COIN_NUM = "key_user_coin_num";

    public static UserApi instance() {
        return INSTANCE;
    }

    /** Asks the server which IP it sees for this user (action 50, GET); data {ip}. Kept in YYNet. */
    public void getUserIp(Context context) {
        ApiEngine.getASync(ActionUrl.getUrl(context, 50, new HashMap<>()), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                String ip = string(response.getData(), "ip");
                if (!TextUtils.isEmpty(ip)) YYNet.setIp(ip);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** Which accounts the user has bound (action 10); data {bindStatus} (1 = bound), saved in AppPrefs. */
    public void userCheckBind(Context context) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 10, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Double status = number(response.getData(), "bindStatus");
                if (status != null) AppPrefs.updateUserBindStatus(status.intValue());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * The user's account (action 98, from = the screen asking); data {coins, ...}. The coin balance
     * is saved as "key_user_coin_num"; listener (may be null) gets (0, data) or (code, null).
     */
    public void getUserAccountInfo(Context context, ResultListener listener, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 98, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Double coins = number(response.getData(), "coins");
                if (coins != null) {
                    DefaultKV.getInstance(context.getApplicationContext()).putValue(KEY_USER_COIN_NUM, coins.intValue());
                }
                if (listener != null) listener.onResult(0, response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    /**
     * The user's VIP terms, and for bookId > 0 that book's fee state (action 14); data {readVipEndTime,
     * allVipEndTime ("yyyy-MM-dd HH:mm:ss" or null), bookIsFee, bookVipFree}. The later end time is
     * saved (AppPrefs.saveVipEndDate), so AppPrefs' VIP check follows the server. listener (may be
     * null) gets (0, data) or (code, null).
     */
    public void getUserVipInfo(Context context, int bookId, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 14, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Date end = later(date(string(response.getData(), "readVipEndTime")),
                        date(string(response.getData(), "allVipEndTime")));
                if (end != null) AppPrefs.saveVipEndDate(end);
                if (listener != null) listener.onResult(0, response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    /**
     * The reading preference (action 33): sex 1 girl, 2 boy. On success the account keeps it (what
     * AppPrefs.getSexTypeName reads) and the local key too; listener gets (0, data) or (code, null).
     */
    public void updateSex(Context context, int sex, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sex", String.valueOf(sex));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 33, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserInfo user = UserManager.INSTANCE.getUser();
                if (user != null) {
                    user.sex = sex;
                    UserManager.INSTANCE.saveUser(user);
                }
                AppPrefs.saveSexType(sex == 1 ? Gender.GIRL.getName() : Gender.BOY.getName());
                AppPrefs.markAlreadyUpdateSex();
                if (listener != null) listener.onResult(0, response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    private static Date later(Date a, Date b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.after(b) ? a : b;
    }

    private static Date date(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String string(Object data, String key) {
        Object value = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
        return value == null ? null : String.valueOf(value);
    }

    private static Double number(Object data, String key) {
        Object value = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
