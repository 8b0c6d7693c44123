package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;
import java.util.Map;

/** Per-book account settings. */
public class BookApi {

    private static final BookApi INSTANCE = new BookApi();

    public static BookApi instance() {
        return INSTANCE;
    }

    /** Reports the book the user opened (action 34, the first-book event); nothing waits for the answer. */
    public void setFirstBook(Context context, String bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 34, params), params, null);
    }

    /** Turns automatic chapter buying on (1) or off (0) for one book of the user (action 72). */
    public void updateAutoBuyState(Context context, String userId, int bookId, int autoBuy, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("bookId", String.valueOf(bookId));
        params.put("autoBuy", String.valueOf(autoBuy));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 72, params), params, listener);
    }
}
