package app.core.reader.page.block;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import app.config2.AppInfo;
import app.core.read.ui.overlay.OverlayListener;

/**
 * Loads a book's detail (ActionUrl action 27, the full book detail) for a screen and tells its
 * {@link OverlayListener.Callback}: the detail, or an error code (2 no network, 3 no book named,
 * else the server's code).
 */
public class ReadPageBlockController implements OverlayListener.Controller {

    public static final int ERROR_NO_NET = 2;
    public static final int ERROR_NO_BOOK = 3;

    private final OverlayListener.Callback callback;
    private String bookInfo;
    private String loadedInfo;
    private BookDetailFull loaded;
    private String loadedTrace;
    private boolean quiet;

    public ReadPageBlockController(OverlayListener.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
        this.quiet = false;
    }

    @Override
    public void load() {
        final String info = bookInfo;
        Map<String, String> params = parse(bookInfo);
        String bookId = params.containsKey("book_id") ? params.get("book_id") : params.get("bookId");
        if (TextUtils.isEmpty(bookId)) {
            fail(ERROR_NO_BOOK, bookInfo);
            return;
        }
        if (!Util.Network.isConnected()) {
            fail(ERROR_NO_NET, bookInfo);
            return;
        }
        final String trace = params.containsKey("trace") ? AppInfo.decodeParam(params.get("trace")) : callback.getTrace();
        params.put("bookId", bookId);
        params.put("trace", trace == null ? "" : trace);
        Context context = callback instanceof Context ? (Context) callback : EvveZaApplication.getContext();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 27, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookDetailFull detail = AppInfo.fromJson(response.getData(), BookDetailFull.class);
                if (detail == null || detail.getBook() == null) {
                    fail(ApiResponse.CODE_PARSE_ERROR, bookInfo);
                    return;
                }
                loaded = detail;
                loadedInfo = info;
                loadedTrace = trace;
                callback.loadDetailSuccess(detail, trace);
            }

            @Override
            public void onFailure(int code, String message) {
                fail(code == ApiResponse.CODE_NETWORK_ERROR ? ERROR_NO_NET : code, message);
            }
        });
    }

    /**
     * Loads the detail of bookInfo ("book_id=ID&amp;trace=TRACE"). reuseLoaded: when this book's
     * detail already arrived, it is handed over again without a request. quiet: a failure is not
     * told (a background load, e.g. the reading page reporting the open).
     */
    public void load(String bookInfo, boolean reuseLoaded, boolean quiet) {
        setBookInfo(bookInfo);
        if (reuseLoaded && loaded != null && bookInfo != null && bookInfo.equals(loadedInfo)) {
            callback.loadDetailSuccess(loaded, loadedTrace);
            return;
        }
        this.quiet = quiet;
        load();
    }

    private void fail(int code, String text) {
        if (!quiet) callback.loadErrorPage(code, text);
    }

    /** "a=1&amp;b=2" as a map; segments without "=" are skipped. */
    static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }
}
