package app.core.reader.ui.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evveza.common.YYHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Routes the app's links and the coin purchases of the reading page.
 * <p>
 * Links ({@link #open}): web addresses open the in-app web page; evveza:// links open the main
 * screen on the part they name, through its deep-link extras:
 * <ul>
 * <li>evveza://tab/bookShelf, evveza://bookShelf... : the shelf tab</li>
 * <li>evveza://tab/bookStore, evveza://bookStore/... : the store tab</li>
 * <li>evveza://read?bookId=B&amp;chapterId=C : that book at that chapter</li>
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
        return true;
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
        if (!SCHEME.equalsIgnoreCase(scheme)) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        List<String> segments = uri.getPathSegments();
        String first = segments.isEmpty() ? "" : segments.get(0);
        if ("tab".equalsIgnoreCase(host)) {
            host = first;
            first = segments.size() > 1 ? segments.get(1) : "";
        }
        if ("bookShelf".equalsIgnoreCase(host)) {
            return mainScreen(context, "path_bookshelf", trace);
        }
        if ("bookStore".equalsIgnoreCase(host) && !"search".equalsIgnoreCase(first)) {
            return mainScreen(context, "path_bookStore", trace);
        }
        if ("read".equalsIgnoreCase(host)) {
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
        if ("web".equalsIgnoreCase(host)) {
            String page = uri.getQueryParameter("url");
            return TextUtils.isEmpty(page) ? null : webPage(context, page, title, trace);
        }
        return null;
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
