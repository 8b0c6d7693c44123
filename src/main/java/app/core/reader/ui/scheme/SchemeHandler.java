package app.core.reader.ui.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.common.YYHandler;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import app.config2.AppInfo;
import core.app.reader.service.event.BookStoreMessageEvent;

/**
 * Routes the app's links and the coin purchases of the reading page.
 * <p>
 * Links ({@link #open}): web addresses open the in-app web page; evveza:// links (and the same
 * forms under readerapp://) open the screen they name:
 * <ul>
 * <li>evveza://tab/bookShelf, evveza://bookShelf... : the shelf tab</li>
 * <li>evveza://tab/bookStore, evveza://bookStore/... : the store tab</li>
 * <li>evveza://tab/bookWelfare, evveza://tabV4/rank/index/v4[/classifyId/rankId/...],
 * evveza://tabV2/bookStore/single/chanID: the main screen's welfare, rank or store tab (channel
 * ID), switched by the main screen's BookStoreMessageEvent</li>
 * <li>evveza://tabV3/classify/..., evveza://bookStore/secSet/ID: the main screen shows the
 * classify page or the section set ID (its deep-link path path_jump)</li>
 * <li>evveza://read?bookId=B&amp;chapterId=C, evveza://bookStore/bookRead?bookId=B&amp;chapterId=C :
 * that book at that chapter</li>
 * <li>evveza://bookStore/search/ : the search page</li>
 * <li>evveza://bookStore/bookDetail?book_id=B : the book's detail page</li>
 * <li>evveza://shelf/readHistory : the reading history</li>
 * <li>evveza://user/message : the message list</li>
 * <li>evveza://login, evveza://login/bookWelfare : the login screen</li>
 * <li>evveza://web?url=U : the web page U</li>
 * </ul>
 * Other links are not handled (open returns false).
 * <p>
 * Purchases: the reading page names what is bought and the screen to tell ({@link #setType}),
 * then {@link #handle} lets the purchase go ahead and tells that screen (its
 * {@link Callback#buySucceed}) so it loads the chapter again; the server charges the coins when
 * the chapter is loaded in buy view and delivers it only when paid.
 */
public final class SchemeHandler {

    public static final String SCHEME = "evveza";
    static final String MAIN_ACTIVITY = "com.evveza.adreader.ui.main.MainActivity";
    static final String WEB_ACTIVITY = "com.evveza.adreader.activity.WebViewActivity";
    static final String SEARCH_ACTIVITY = "com.evveza.adreader.ui.search.SearchActivity";
    static final String DETAIL_ACTIVITY = "com.evveza.adreader.ui.bookdetail.BookDetailActivity";
    static final String HISTORY_ACTIVITY = "com.evveza.adreader.ui.readhistory.ReadHistoryActivity";
    static final String MESSAGE_ACTIVITY = "com.evveza.adreader.ui.message.MessageListActivity";
    static final String LOGIN_ACTIVITY = "com.evveza.adreader.ui.user.account.LoginActivity";

    static final String EXTRA_PATH = "intent_deep_link_path";
    static final String EXTRA_URI = "intent_deep_link_uri";
    static final String EXTRA_BOOK_ID = "intent_deep_link_book_id";
    static final String EXTRA_CHAPTER_ID = "intent_deep_link_chapter_id";

    /** A screen waiting for a purchase result. */
    public interface Callback {
        /** The purchase of payType went through. */
        void buySucceed(int payType);
    }

    private static int pendingType;
    private static WeakReference<Callback> pendingHost;

    private SchemeHandler() {
    }

    /**
     * Opens what the link names. title is the web page's title, trace where the link was tapped
     * (for the statistics). Returns false when the link is empty or not one the app handles.
     */
    public static boolean open(Context context, String url, String title, String trace) {
        Intent intent = intentFor(context, url, title, trace);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        BookStoreMessageEvent tab = tabEvent(url);
        if (tab != null) {
            EventBus.getDefault().post(tab);
        }
        return true;
    }

    /**
     * The main screen's tab switch a tab link asks for (welfare, rank, store channel), null for other
     * links: the main screen, brought to the front by the link's intent, switches on it.
     */
    static BookStoreMessageEvent tabEvent(String url) {
        Uri uri = Uri.parse(url.trim());
        if (!isAppScheme(uri.getScheme())) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        List<String> segments = uri.getPathSegments();
        if ("tab".equalsIgnoreCase(host) && segments.size() > 0 && "bookWelfare".equalsIgnoreCase(segments.get(0))) {
            return new BookStoreMessageEvent(2);
        }
        if ("tabV4".equalsIgnoreCase(host) && segments.size() > 0 && "rank".equalsIgnoreCase(segments.get(0))) {
            // tabV4/rank/index/v4/{classifyId}/{rankId}/...
            return new BookStoreMessageEvent(6, 0, number(segments, 3), number(segments, 4));
        }
        if ("tabV2".equalsIgnoreCase(host) && segments.size() > 2 && segments.get(2).startsWith("chan")) {
            // tabV2/bookStore/single/chan{channelId}
            return new BookStoreMessageEvent(1, parse(segments.get(2).substring(4)), 0, 0);
        }
        return null;
    }

    private static int number(List<String> segments, int index) {
        return segments.size() > index ? parse(segments.get(index)) : 0;
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isAppScheme(String scheme) {
        return SCHEME.equalsIgnoreCase(scheme) || "readerapp".equalsIgnoreCase(scheme);
    }

    /** The screen the link leads to, null when it leads nowhere. */
    static Intent intentFor(Context context, String url, String title, String trace) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return webPage(context, url.trim(), title, trace);
        }
        if (!isAppScheme(scheme)) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        List<String> segments = uri.getPathSegments();
        String first = segments.isEmpty() ? "" : segments.get(0);
        if (tabEvent(url) != null) {
            return mainScreen(context, "", trace);
        }
        if ("tabV3".equalsIgnoreCase(host) && "classify".equalsIgnoreCase(first)
                || "bookStore".equalsIgnoreCase(host) && "secSet".equalsIgnoreCase(first)) {
            // the main screen reads these pages' links under the evveza scheme
            Intent intent = mainScreen(context, "path_jump", trace);
            intent.putExtra(EXTRA_URI, uri.buildUpon().scheme(SCHEME).build().toString());
            return intent;
        }
        if ("tab".equalsIgnoreCase(host)) {
            host = first;
            first = segments.size() > 1 ? segments.get(1) : "";
        }
        if ("bookShelf".equalsIgnoreCase(host)) {
            return mainScreen(context, "path_bookshelf", trace);
        }
        if ("bookStore".equalsIgnoreCase(host) && "search".equalsIgnoreCase(first)) {
            return screen(context, SEARCH_ACTIVITY, trace);
        }
        if ("bookStore".equalsIgnoreCase(host) && "bookDetail".equalsIgnoreCase(first)) {
            if (TextUtils.isEmpty(uri.getQueryParameter("book_id"))) {
                return null;
            }
            Intent intent = screen(context, DETAIL_ACTIVITY, trace);
            intent.putExtra("KEY_BOOK_INFO", uri.getQuery() + "&trace=" + AppInfo.encode(trace == null ? "" : trace));
            return intent;
        }
        if ("read".equalsIgnoreCase(host) || "bookStore".equalsIgnoreCase(host) && "bookRead".equalsIgnoreCase(first)) {
            String bookId = uri.getQueryParameter("bookId");
            if (TextUtils.isEmpty(bookId)) {
                return null;
            }
            String chapterId = uri.getQueryParameter("chapterId");
            Intent intent = mainScreen(context, "path_read", trace);
            intent.putExtra(EXTRA_BOOK_ID, bookId);
            intent.putExtra(EXTRA_CHAPTER_ID, TextUtils.isEmpty(chapterId) ? "0" : chapterId);
            return intent;
        }
        if ("bookStore".equalsIgnoreCase(host)) {
            return mainScreen(context, "path_bookStore", trace);
        }
        if ("shelf".equalsIgnoreCase(host) && "readHistory".equalsIgnoreCase(first)) {
            return screen(context, HISTORY_ACTIVITY, trace);
        }
        if ("user".equalsIgnoreCase(host) && "message".equalsIgnoreCase(first)) {
            return screen(context, MESSAGE_ACTIVITY, trace);
        }
        if ("login".equalsIgnoreCase(host)) {
            // the login screen as LoginActivity.startWithTrace opens it
            Intent intent = screen(context, LOGIN_ACTIVITY, trace);
            intent.putExtra("login_type", 0);
            intent.putExtra("show_change_btn", false);
            intent.putExtra("login_trace", trace);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
        if ("web".equalsIgnoreCase(host)) {
            String page = uri.getQueryParameter("url");
            return TextUtils.isEmpty(page) ? null : webPage(context, page, title, trace);
        }
        return null;
    }

    private static Intent screen(Context context, String activity, String trace) {
        Intent intent = new Intent();
        intent.setClassName(context, activity);
        intent.putExtra("from", trace);
        return intent;
    }

    private static Intent mainScreen(Context context, String path, String trace) {
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra("from", trace);
        return intent;
    }

    private static Intent webPage(Context context, String url, String title, String trace) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("url_data", url);
        intent.putExtra("title_data", title == null ? "" : title);
        intent.putExtra("action_data", "unknown");
        intent.putExtra("from", trace);
        return intent;
    }

    /** What the next purchase buys (2: the open chapter) and the screen to tell. */
    public static void setType(int type, Callback host) {
        pendingType = type;
        pendingHost = host == null ? null : new WeakReference<>(host);
    }

    /**
     * Lets the purchase named by {@link #setType} go ahead and tells its screen, on the main
     * thread. The auto-buy choice is kept by the caller. Nothing happens without a screen.
     */
    public static void handle(Context context, boolean autoBuy) {
        final Callback host = pendingHost == null ? null : pendingHost.get();
        final int type = pendingType;
        pendingHost = null;
        pendingType = 0;
        if (host == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> host.buySucceed(type));
    }
}
