package com.evveza.adreader.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: JavaScript and DOM storage on, the page's bridge
 * ({@link WebJsBridge}, named {@value #JS_NAME} in the page) added, and a chrome client that
 * always reports the load progress and page title to the group around it, whatever chrome client
 * the screen sets (the screen's still gets every call it overrides).
 */
public class YYCustomWebView extends WebView {

    /** The name the pages call the bridge by: window.YYJsBridge.share(...). */
    public static final String JS_NAME = "YYJsBridge";

    /** The page's loading and the user's touches, for the screen. */
    public interface WebStateListener {
        /** The page at url finished loading. */
        void onPageFinished(String url, boolean finish);

        /** The main page could not be loaded. */
        void onRecvError();

        void onWebViewProgressChanged(int progress);

        /** The page's renderer went away: the page is gone. */
        void onRenderProcessGone();

        void onTouchMove();

        void onTouchUp();
    }

    /** The page is closed: a book taken on trial for it leaves the shelf. */
    public interface CloseNewBookListener {
        void close();
    }

    /** What the page's script asks of the screen directly. */
    public interface JsCallListener {
        /** The page handles back itself (true): back asks its checkGoBack(). */
        void checkGoBack(boolean canGoBack);

        void bindAliPay(String alipayCode);

        /** Share a book (or, with mode, an invitation link) from the page. */
        void share(String mode, int bookId, String bookName, String desc, String imgUrl);
    }

    /** Told of progress and title whatever chrome client is set. */
    interface PageProgress {
        void onProgress(int progress);

        void onTitle(String title);
    }

    private JsCallListener jsListener;
    private PageProgress pageProgress;
    private final WebJsBridge bridge;

    public YYCustomWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public YYCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        bridge = new WebJsBridge(this);
        addJavascriptInterface(bridge, JS_NAME);
        setWebChromeClient(new WebChromeClient());
    }

    public void setJsListener(JsCallListener listener) {
        this.jsListener = listener;
    }

    public JsCallListener getJsListener() {
        return jsListener;
    }

    void setPageProgress(PageProgress pageProgress) {
        this.pageProgress = pageProgress;
    }

    /** The bridge the page calls. */
    public WebJsBridge getBridge() {
        return bridge;
    }

    /** Wraps client so the group still hears progress and title. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        final WebChromeClient inner = client == null ? new WebChromeClient() : client;
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                inner.onProgressChanged(view, newProgress);
                if (pageProgress != null) pageProgress.onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                inner.onReceivedTitle(view, title);
                if (pageProgress != null) pageProgress.onTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                inner.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return inner.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }
}
