package com.evveza.adreader.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;

import app.core.reader.ui.scheme.SchemeHandler;
import core.app.reader.ui.page.ServiceListener;

/**
 * The web page area: the app's web view and, over it, an error layout (tap to load again).
 * Pages are http(s) addresses or the app's asset pages; when the system property evveza.server is
 * set, a web page's scheme://host is replaced by it (as the network layer does), so the stand-in
 * server serves the pages. Links the page follows: web pages stay in the view; evveza:// links
 * go through SchemeHandler; other schemes (tel:, mailto:, app links) go to the system.
 */
public class YYWebViewGroup extends FrameLayout {
    static final String SERVER_PROPERTY = "evveza.server";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final YYCustomWebView mWebView;
    /** Shown instead of the page when it could not be loaded. */
    public final View errorLayout;

    private YYCustomWebView.WebStateListener pageListener;
    private ServiceListener actionListener;
    private YYCustomWebView.CloseNewBookListener closeNewBookListener;
    private String mUrl = "";
    private boolean errorShown;
    private boolean clearHistoryOnFinish;

    public YYWebViewGroup(Context context) {
        this(context, null);
    }

    public YYWebViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new YYCustomWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorLayout = createErrorLayout(context);
        errorLayout.setVisibility(GONE);
        addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new Client());
        mWebView.setPageProgress(new YYCustomWebView.PageProgress() {
            @Override
            public void onProgress(int progress) {
                if (pageListener != null) pageListener.onWebViewProgressChanged(progress);
            }

            @Override
            public void onTitle(String title) {
                if (title != null && !title.startsWith("http") && !title.contains("/")) showTitle(title);
            }
        });
    }

    private View createErrorLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(context);
        text.setText("网络异常，点击重新加载");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        layout.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.showLoading();
            } else {
                refresh();
            }
        });
        return layout;
    }

    public void setPageListener(YYCustomWebView.WebStateListener listener) {
        this.pageListener = listener;
    }

    public void setActionListener(ServiceListener listener) {
        this.actionListener = listener;
    }

    ServiceListener getActionListener() {
        return actionListener;
    }

    public void setCloseNewBookEvent(YYCustomWebView.CloseNewBookListener listener) {
        this.closeNewBookListener = listener;
    }

    public YYCustomWebView getmWebView() {
        return mWebView;
    }

    /** The page this group shows; empty when the address given was not one it loads. */
    public String getUrl() {
        return mUrl;
    }

    public boolean isErrorPageShown() {
        return errorShown;
    }

    /**
     * Loads a page, or runs a script in the current page when url starts with "javascript:".
     * Other addresses than http(s) and the app's asset pages are refused.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            evaluateJs(url, null);
            return;
        }
        String page = pageUrl(url.trim());
        if (page == null) {
            return;
        }
        mUrl = page;
        errorShown = false;
        errorLayout.setVisibility(GONE);
        mWebView.loadUrl(page);
    }

    /** The address to load for url (the server setting applied), null when it is refused. */
    static String pageUrl(String url) {
        if (url.startsWith(ASSET_PREFIX)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        return server.replaceAll("/+$", "") + (slash < 0 ? "/" : rest.substring(slash));
    }

    /** Runs script ("javascript:" prefix optional) in the page; result may be null. */
    public void evaluateJs(String script, ValueCallback<String> result) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        mWebView.evaluateJavascript(js, result);
    }

    /** Loads the current page again. */
    public void refresh() {
        errorShown = false;
        errorLayout.setVisibility(GONE);
        mWebView.reload();
    }

    /** Loads the page this screen opened with again, from its start. */
    public void reloadPage() {
        if (!TextUtils.isEmpty(mUrl)) {
            clearHistoryOnFinish = true;
            errorShown = false;
            errorLayout.setVisibility(GONE);
            mWebView.loadUrl(mUrl);
        }
    }

    /** A purchase made from the page went through: the page shows its new state. */
    public void onBuySucceed() {
        evaluateJs("refreshCurrentPage()", null);
    }

    /** The page of a welfare screen finished: the error layout goes and the page is shown. */
    public void onPageLoaded() {
        if (!errorShown) {
            errorLayout.setVisibility(GONE);
            mWebView.setVisibility(VISIBLE);
        }
    }

    /** Shows title in the screen's top bar (when the screen has one). */
    public void showTitle(String title) {
        View root = getRootView();
        View bar = root == null ? null : root.findViewById(R.id.top_bar_title);
        if (bar instanceof TextView && !TextUtils.isEmpty(title)) {
            ((TextView) bar).setText(title);
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    public void pause() {
        mWebView.onPause();
    }

    public void resume() {
        mWebView.onResume();
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    /** The screen is going: a trial book leaves the shelf, listeners and the view are dropped. */
    public void release() {
        if (closeNewBookListener != null) {
            closeNewBookListener.close();
        }
        pageListener = null;
        actionListener = null;
        closeNewBookListener = null;
        mWebView.setJsListener(null);
        removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pageListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                pageListener.onTouchMove();
            } else if (action == MotionEvent.ACTION_UP) {
                pageListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Where a link the page follows goes: true when it was handled outside the view. */
    boolean routeLink(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || url.startsWith(ASSET_PREFIX)) {
            return false;
        }
        if (SchemeHandler.SCHEME.equalsIgnoreCase(scheme)) {
            SchemeHandler.open(getContext(), url, "", "web");
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no app takes the link: the page stays
        }
        return true;
    }

    private final class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return routeLink(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            errorShown = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                view.clearHistory();
            }
            errorLayout.setVisibility(errorShown ? VISIBLE : GONE);
            if (pageListener != null) pageListener.onPageFinished(url, true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request == null || request.isForMainFrame()) {
                errorShown = true;
                errorLayout.setVisibility(VISIBLE);
                if (pageListener != null) pageListener.onRecvError();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (pageListener != null) pageListener.onRenderProcessGone();
            return true;
        }
    }
}
