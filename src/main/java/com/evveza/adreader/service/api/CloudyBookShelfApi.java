package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.bi.AppPrefs;

/**
 * The user's cloud bookshelf: reading progress per book saved on the server, pulled back on another
 * device or after a login. A progress report that cannot be sent is kept in AppPrefs and sent
 * again by AppPrefs.reportCloudyBooks.
 */
public class CloudyBookShelfApi {

    private static final CloudyBookShelfApi INSTANCE = new CloudyBookShelfApi();

    public static CloudyBookShelfApi instance() {
        return INSTANCE;
    }

    /**
     * After a login: the same account sends its pending progress reports now; another account
     * drops them, since they belong to the previous user's shelf.
     */
    public static void reLoadBookShelfBooks(Context context, boolean isSameUserId) {
        if (isSameUserId) {
            AppPrefs.reportCloudyBooks();
        } else {
            AppPrefs.saveCloudyBooksNeedReport(new HashSet<>());
        }
    }

    /** Saves one book's progress (action 36); a failed report is kept for a later retry. */
    public void updateCloudyShelf(Context context, CloudyBookReportBean reportBean, int bookId, int chapterId,
                                  int displayOffset, String updateTime, String source, ApiListener listener) {
        updateCloudyShelf(context, reportBean, bookId, chapterId, displayOffset, updateTime, source, true, listener);
    }

    /**
     * Saves one book's progress on the cloud shelf (action 36). keepOnFailure: when the request
     * fails and reportBean is given, the report is queued (AppPrefs.addCloudyBookReport) so that
     * AppPrefs.reportCloudyBooks sends it again. listener may be null.
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean reportBean, int bookId, int chapterId,
                                  int displayOffset, String updateTime, String source, boolean keepOnFailure,
                                  ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("offset", String.valueOf(displayOffset));
        params.put("updateTime", updateTime == null ? "" : updateTime);
        params.put("source", source == null ? "" : source);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 36, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) listener.onResponse(response);
            }

            @Override
            public void onFailure(int code, String message) {
                if (keepOnFailure && reportBean != null) {
                    AppPrefs.addCloudyBookReport(reportBean);
                }
                if (listener != null) listener.onFailure(code, message);
            }
        });
    }

    /** One book's saved progress (URL_CHECK_CLOUDY_BOOK_PROGRESS); data: {bookId, chapterId, offset, updateTime}. */
    public void getCloudyBookProgress(int bookId, ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(context, ActionUrl.URL_CHECK_CLOUDY_BOOK_PROGRESS, params),
                params, listener);
    }

    /** The whole cloud shelf (URL_PULL_CLOUDY_SHELF); data: {list: [book...]} (QueryCloudyShelfBean). */
    public void getPullCloudyShelf(ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.signUrl(context, ActionUrl.URL_PULL_CLOUDY_SHELF, params),
                params, listener);
    }
}
