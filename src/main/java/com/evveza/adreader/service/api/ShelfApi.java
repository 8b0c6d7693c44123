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
import java.util.List;
import java.util.Map;

import app.core.main.data.shelf.BookShelfRepository;

/**
 * Bookshelf endpoints: the books that come onto the shelf from the server (first-run books, the
 * default book, deep links), the shelf's updates, recommendations, the banner switch, the sign-in
 * benefit and book details. Books are put on the shelf through BookShelfRepository before the
 * caller hears of them, so the reader finds them there.
 */
public class ShelfApi {

    private static final ShelfApi INSTANCE = new ShelfApi();
    private static final Gson GSON = new Gson();

    /** Answer of the calls that end with a book to open. */
    public interface OnBookListener {
        void openBook(int bookId);

        void onOpenFail(int code, String message);
    }

    /** Answer of getBuiltinBookNew: whether the first-run books were fetched (and shelved). */
    public interface OnBuiltinListener {
        void onLoaded(boolean success);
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

    /**
     * The first-run books (action 5, bookId: the book the install came for, may be ""), all put on
     * the shelf at their first chapter; data {list:[book]}. listener (main thread) gets whether
     * the request succeeded.
     */
    public void getBuiltinBookNew(Context context, String bookId, String sexType, OnBuiltinListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("sex", sexType == null ? "" : sexType);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 5, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Object list = response.getData() instanceof Map ? ((Map<?, ?>) response.getData()).get("list") : null;
                if (list instanceof List) {
                    for (Object book : (List<?>) list) {
                        shelve(book, null, false, false);
                    }
                }
                if (listener != null) listener.onLoaded(true);
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onLoaded(false);
            }
        });
    }

    /**
     * The book a new user starts with (action 100; failCount: earlier failed tries), put on the
     * shelf and handed to openBook; data: a book. chapterId (may be "") overrides the book's.
     */
    public void getDefaultOpenBook(Context context, String bookId, String chapterId, String sexType, int failCount,
                                   OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        params.put("sex", sexType == null ? "" : sexType);
        params.put("retry", String.valueOf(failCount));
        openBook(context, 100, params, chapterId, false, listener);
    }

    /** The book of a deep link by its wap id (action 26), put on the shelf and handed to openBook. */
    public void getBookInfoByWapId(Context context, String wapId, String chapterId, OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("wapId", wapId == null ? "" : wapId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        openBook(context, 26, params, chapterId, true, listener);
    }

    /** The book of a shared deep link by its link id (action 26), put on the shelf and handed to openBook. */
    public void getBookInfoByDeeplinkId(Context context, String deeplinkId, String chapterId, OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deeplinkId", deeplinkId == null ? "" : deeplinkId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        openBook(context, 26, params, chapterId, true, listener);
    }

    /**
     * News of the shelf's books (action 6, bookIds comma separated); data {list:[{siteBookID,
     * chapterCount, latestChapterName}], openBookId}. Chapter counts are updated on the shelf; an
     * openBookId of a shelf book (0 = none) goes to openBook.
     */
    public void getPullBook(Context context, List<Integer> bookIds, OnBookListener listener) {
        StringBuilder ids = new StringBuilder();
        if (bookIds != null) {
            for (Integer id : bookIds) {
                if (ids.length() > 0) ids.append(',');
                ids.append(id);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", ids.toString());
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 6, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Map<?, ?> data = response.getData() instanceof Map ? (Map<?, ?>) response.getData() : null;
                Object list = data == null ? null : data.get("list");
                if (list instanceof List) {
                    for (Object entry : (List<?>) list) {
                        BookInfo info = bookInfo(entry);
                        if (info != null && info.getSiteBookID() > 0) {
                            BookShelfRepository.getInstance().updateChapterCount(info.getSiteBookID(),
                                    info.getChapterCount(), info.getLatestChapterName());
                        }
                    }
                }
                int open = data != null && data.get("openBookId") instanceof Number
                        ? ((Number) data.get("openBookId")).intValue() : 0;
                if (open > 0 && listener != null && BookShelfRepository.getInstance().isInShelf(open)) {
                    listener.openBook(open);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onOpenFail(code, message);
            }
        });
    }

    /**
     * One book's details (action 22), put on the shelf (first in line, progress uploaded);
     * listener gets (0, BookInfo) or (code, null).
     */
    public void getBookDetailAddToBookShelf(Context context, String bookId, String chapterId, ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 22, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookInfo info = shelve(response.getData(), chapterId, true, true);
                if (listener != null) listener.onResult(info == null ? ApiResponse.CODE_PARSE_ERROR : 0, info);
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(code, null);
            }
        });
    }

    private static void openBook(Context context, int action, Map<String, String> params, String chapterId,
                                 boolean upload, OnBookListener listener) {
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, action, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookInfo info = shelve(response.getData(), chapterId, true, upload);
                if (listener == null) return;
                if (info == null) {
                    listener.onOpenFail(ApiResponse.CODE_PARSE_ERROR, "no book in the answer");
                } else {
                    listener.openBook(info.getSiteBookID());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onOpenFail(code, message);
            }
        });
    }

    /**
     * Puts the book described by data on the shelf at chapterId, else at the answer's "chapterId",
     * else at its first chapter (book id + 1). Null when data is not a book with an id.
     */
    static BookInfo shelve(Object data, String chapterId, boolean sort, boolean upload) {
        BookInfo info = bookInfo(data);
        if (info == null || info.getSiteBookID() <= 0) return null;
        int chapter = parseInt(chapterId);
        if (chapter <= 0 && ((Map<?, ?>) data).get("chapterId") instanceof Number) {
            chapter = ((Number) ((Map<?, ?>) data).get("chapterId")).intValue();
        }
        if (chapter <= 0) chapter = info.getSiteBookID() + 1;
        BookShelfRepository.getInstance().addBook(info, chapter, 0, sort, false, upload);
        return info;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
