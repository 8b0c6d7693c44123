package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ResultListener;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Reader endpoints: the reading config, the reading-time tasks and their rewards, and the font
 * downloads.
 */
public class ReadApi {

    private static final ReadApi INSTANCE = new ReadApi();
    private static final Gson GSON = new Gson();

    public static ReadApi instance() {
        return INSTANCE;
    }

    /**
     * The reading config for one book (action 15). listener gets (0, UserReadCfg) or (code, null);
     * an answer whose data does not make a UserReadCfg counts as a failure (ApiResponse.CODE_PARSE_ERROR).
     */
    public void getUserReadConfig(Context context, int bookId, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 15, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserReadCfg cfg = null;
                try {
                    cfg = GSON.fromJson(GSON.toJsonTree(response.getData()), UserReadCfg.class);
                } catch (RuntimeException ignored) {
                    // reported below as a parse failure
                }
                if (listener == null) return;
                if (cfg == null) {
                    listener.onResult(ApiResponse.CODE_PARSE_ERROR, null);
                } else {
                    listener.onResult(0, cfg);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    /** The user's reading-task config (action 16); data is a UserReadCfg. */
    public void getUserReadTaskConfig(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 16, params), params, listener);
    }

    /** Claims the daily reading-time reward of one level (action 105); data: the coins credited. */
    public void requestDailyReadTimeTask(Context context, String levelId, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("levelId", levelId);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 105, params), params, listener);
    }

    /** Claims the successive-reading reward (action 106); data: the coins credited. */
    public void requestSuccessiveReadTimeTask(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 106, params), params, listener);
    }

    /** Reports the book a new user started (URL_READ_NEW_BOOK_UPLOAD). */
    public void UploadNewBookId(int bookId, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        post(ActionUrl.URL_READ_NEW_BOOK_UPLOAD, params, listener);
    }

    /**
     * Fetches the reading-time task (URL_READ_TASK_GOLD_CONFIG) and runs onLoaded on the main
     * thread when the server answered with one; a failure runs nothing.
     */
    public void getTaskReadAge(Runnable onLoaded) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "2");
        post(ActionUrl.URL_READ_TASK_GOLD_CONFIG, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (onLoaded != null && response.getData() != null) onLoaded.run();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * The signed "extra" a reward video needs for a reading-time task (action 84, GET with
     * notifyType, taskId, levelId, amount); data {extra} (ReadTaskExtra).
     */
    public void getTaskReadExtr(int notifyType, int taskId, int levelId, int amount, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("notifyType", String.valueOf(notifyType));
        params.put("taskId", String.valueOf(taskId));
        params.put("levelId", String.valueOf(levelId));
        params.put("amount", String.valueOf(amount));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 84, params);
        ApiEngine.getASync(withQuery(url, params), listener);
    }

    /** The first-login reward (URL_READ_TASK_FIRST_LOGIN); data: the coins credited (0 when none). */
    public void getFirstLoginInfo(ApiListener listener) {
        post(ActionUrl.URL_READ_TASK_FIRST_LOGIN, new HashMap<>(), listener);
    }

    /**
     * Downloads a gzip'd font, unpacked to files/fonts/&lt;fontId&gt;.ttf. listener gets (0, the
     * font's path) or (code, null); a body that is not gzip data is a failure.
     */
    public void downloadFontGzip(Context context, String url, int fontId, ResultListener listener) {
        File font = new File(new File(context.getApplicationContext().getFilesDir(), "fonts"), fontId + ".ttf");
        ApiEngine.download(url, font, true, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) listener.onResult(0, font.getAbsolutePath());
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    private static void post(String url, Map<String, String> params, ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(context, url, params), params, listener);
    }

    private static String withQuery(String url, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return url;
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
        return builder.build().toString();
    }
}
