package com.evveza.adreader.service.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.reader.ui.scheme.SchemeHandler;

/**
 * Chapter endpoints: one chapter's download into the book's chapter folder, the purchase pages
 * for locked chapters, and the listening (TTS) voice package.
 */
public class ChapterApi {

    private static final ChapterApi INSTANCE = new ChapterApi();
    private static final Gson GSON = new Gson();

    /** How the reader relocates the reading position after a chapter changed (from the read config). */
    public static int RelocateMode = 0;

    /** The web page screen (not referenced as a class: it joins the build later than this API). */
    private static final String WEB_ACTIVITY = "com.evveza.adreader.activity.WebViewActivity";

    private volatile boolean inBuyView = false;
    private volatile int videoUnlockChapterId;

    /** The files of a downloaded voice package. */
    public interface TtsPackageListener {
        void onDownloaded(String speechRes, String bookBgRes);
    }

    public static ChapterApi instance() {
        return INSTANCE;
    }

    /**
     * Marks that the user chose to buy the locked chapter: the next chapter download asks the
     * server to buy it (form field buy=1); the mark is used once.
     */
    public void setInBuyView(boolean inBuyView) {
        this.inBuyView = inBuyView;
    }

    /**
     * Marks that the unlock page's reward video paid out for chapterId: its next download asks
     * the server to open it by that video (form field videoUnlock=1); the mark is used once.
     */
    public void setVideoUnlock(int chapterId) {
        this.videoUnlockChapterId = chapterId;
    }

    /**
     * Opens the purchase web page: type 2 a coin recharge, any other type the VIP purchase. trace:
     * where it was opened from (for the statistics).
     */
    public void startRechargeWebView(Context context, int type, String title, String url, String trace) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("url_data", url);
        intent.putExtra("title_data", title == null ? "" : title);
        intent.putExtra("action_data", type == 2 ? "recharge" : "pay");
        intent.putExtra("from", trace);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * As above, and screen is told (SchemeHandler) when the purchase of this type went through.
     */
    public void startRechargeWebView(Context context, int type, String title, String url, SchemeHandler.Callback screen,
                                     String trace) {
        SchemeHandler.setType(type, screen);
        startRechargeWebView(context, type, title, url, trace);
    }

    /**
     * Where a downloaded chapter is kept: files/books/&lt;bookId&gt;/&lt;chapterId&gt;.json, the
     * chapter object of the server's answer as JSON.
     */
    public static File chapterFile(Context context, int bookId, int chapterId) {
        return new File(new File(new File(context.getApplicationContext().getFilesDir(), "books"),
                String.valueOf(bookId)), chapterId + ".json");
    }

    /**
     * Downloads one chapter (action 0) on the calling thread (never the main thread) and stores it
     * at chapterFile. from: the BI trace of the request; autoBuy: a locked chapter may be bought
     * from the user's balance (the server decides); overwrite: false keeps a chapter already
     * stored. Returns whether the chapter is stored afterwards (a locked chapter the server did
     * not sell is not).
     */
    public boolean downloadChapter(Context context, int bookId, String from, int chapterId, boolean autoBuy,
                                   boolean overwrite) {
        return download(context, bookId, from, chapterId, autoBuy, overwrite).getCode() == 0;
    }

    /**
     * As downloadChapter, with the server's answer: code 0 once the chapter is stored; a paid
     * chapter the server did not sell answers its refusal, whose data carries the chapter's payInfo.
     */
    public ApiResponse download(Context context, int bookId, String from, int chapterId, boolean autoBuy,
                                boolean overwrite) {
        File file = chapterFile(context, bookId, chapterId);
        if (!overwrite && file.isFile()) return new ApiResponse<>(0, "ok", null);
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("from", from == null ? "" : from);
        params.put("autoBuy", autoBuy ? "1" : "0");
        params.put("buy", inBuyView ? "1" : "0");
        inBuyView = false;
        params.put("videoUnlock", videoUnlockChapterId == chapterId ? "1" : "0");
        if (videoUnlockChapterId == chapterId) videoUnlockChapterId = 0;
        ApiResponse response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 0, params), params, null, true);
        if (response.getCode() != 0) return response;
        if (!(response.getData() instanceof Map)
                || !write(file, GSON.toJson(response.getData()).getBytes(StandardCharsets.UTF_8))) {
            return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "chapter not stored", null);
        }
        return response;
    }

    /**
     * Downloads the voice package (a gzip'd tar) on the calling thread and unpacks it into
     * files/tts. On success listener gets the speech model (the file whose name has "speech") and
     * the other model file, and the answer's code is 0; otherwise the answer carries the failure.
     */
    public ApiResponse downloadBdTtsGzip(Context context, String url, TtsPackageListener listener) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "tts");
        File tar = new File(dir, "voice.tar");
        ApiResponse response = ApiEngine.downloadSync(url, tar, true);
        if (response.getCode() != 0) return response;
        String speech = null;
        String other = null;
        try {
            for (File f : untar(tar, dir)) {
                if (speech == null && f.getName().contains("speech")) {
                    speech = f.getAbsolutePath();
                } else if (other == null) {
                    other = f.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "bad voice package: " + e.getMessage(), null);
        } finally {
            tar.delete();
        }
        if (speech == null) {
            return new ApiResponse<>(ApiResponse.CODE_PARSE_ERROR, "bad voice package: no speech model", null);
        }
        if (listener != null) listener.onDownloaded(speech, other);
        return new ApiResponse<>(0, "ok", speech);
    }

    /** Unpacks the regular files of a tar archive into dir (names flattened), in archive order. */
    static List<File> untar(File tar, File dir) throws IOException {
        List<File> files = new ArrayList<>();
        byte[] header = new byte[512];
        try (InputStream in = new FileInputStream(tar)) {
            while (readFully(in, header) && header[0] != 0) {
                String name = new String(header, 0, 100, StandardCharsets.US_ASCII).trim().replace("\0", "");
                long size = Long.parseLong(new String(header, 124, 12, StandardCharsets.US_ASCII)
                        .replace("\0", "").trim(), 8);
                long padded = (size + 511) / 512 * 512;
                if (header[156] == '0' || header[156] == 0) {
                    File out = new File(dir, new File(name).getName());
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os, size);
                    }
                    skip(in, padded - size);
                    files.add(out);
                } else {
                    skip(in, padded);
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("not a tar archive");
        }
        return files;
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) return false;
            read += n;
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[8192];
        while (size > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (n < 0) throw new IOException("truncated tar archive");
            out.write(buffer, 0, n);
            size -= n;
        }
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) throw new IOException("truncated tar archive");
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static boolean write(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(bytes);
        } catch (IOException e) {
            part.delete();
            return false;
        }
        return (!file.exists() || file.delete()) && part.renameTo(file);
    }
}
