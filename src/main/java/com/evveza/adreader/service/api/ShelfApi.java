package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ResultListener;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Bookshelf endpoints: shelf recommendations, the shelf banner switch, the sign-in benefit and the
 * book details the shelf shows.
 */
public class ShelfApi {

    private static final ShelfApi INSTANCE = new ShelfApi();
    private static final Gson GSON = new Gson();

    /** Answer of the calls that end with a book to open. */
    public interface OnBookListener {
        void openBook(int bookId);

        void onOpenFail(int code, String message);
    }

    public static ShelfApi instance() {
        return INSTANCE;
    }

    /**
     * Recommendations for the shelf (action 19): types names the sections wanted ("5", "6", ...
     * comma separated), page counts from 0; data is a BookShelfRecommend.
     */
    public void getRecommendBook(Context context, String bookId, int platform, String packageName, String version,
                                 String channel, String types, int page, ApiListener listener) {
        Map<String, String> params = client(platform, packageName, version, channel);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("types", types == null ? "" : types);
        params.put("page", String.valueOf(page));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 19, params), params, listener);
    }

    /** Whether the shelf shows its ad banner (action 21); data is an AdBannerToggle. */
    public void getShelfBannerToggle(Context context, int platform, String packageName, String version, String channel,
                                     ApiListener listener) {
        Map<String, String> params = client(platform, packageName, version, channel);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 21, params), params, listener);
    }

    /** The shelf's sign-in benefit (action 81); data is a UserSignBenefit. */
    public void checkUserSignBenefit(Context context, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 81, params), params, listener);
    }

    /** One book's details (action 22); listener gets (0, BookInfo) or (code, null). */
    public void getBookDetail(Context context, int bookId, int chapterId, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 22, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookInfo info = bookInfo(response.getData());
                if (listener != null) listener.onResult(info == null ? ApiResponse.CODE_PARSE_ERROR : 0, info);
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    /** The book described by data (a Gson tree), or null when data is not a book. */
    static BookInfo bookInfo(Object data) {
        if (!(data instanceof Map)) return null;
        try {
            return GSON.fromJson(GSON.toJsonTree(data), BookInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> client(int platform, String packageName, String version, String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(platform));
        params.put("packageName", packageName == null ? "" : packageName);
        params.put("version", version == null ? "" : version);
        params.put("channel", channel == null ? "" : channel);
        return params;
    }
}
