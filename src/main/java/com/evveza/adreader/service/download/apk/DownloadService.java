package com.evveza.adreader.service.download.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * App (apk) downloads started from web pages: the ones not finished ("key_apk_download_pending",
 * urls joined by "|") are handed to the system download manager again when the app starts.
 */
public final class DownloadService {
    static final String PENDING_KEY = "key_apk_download_pending";

    private DownloadService() {
    }

    public static void resumeDownloads(Context context) {
        String pending = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(PENDING_KEY, "");
        if (TextUtils.isEmpty(pending)) return;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return;
        for (String url : pending.split("\\|")) {
            if (TextUtils.isEmpty(url)) continue;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
        }
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(PENDING_KEY, "");
    }
}
