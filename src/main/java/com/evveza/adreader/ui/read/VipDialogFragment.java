package com.evveza.adreader.ui.read;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The VIP privilege page (a web page) over the reading page, opened from the menu's VIP entry
 * (tag vipDialog). The trace key tells the page which entry opened it. After a recharge the
 * screen closes it; when the account's sign state changes the page is loaded again.
 */
public class VipDialogFragment extends DialogFragment {
    static final String ARG_URL = "url";
    static final String ARG_TRACE = "trace";

    private WebView webView;

    /** The dialog for the page url, opened from the entry named by traceKey. */
    public static VipDialogFragment newInstance(String url, String traceKey) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TRACE, traceKey);
        VipDialogFragment dialog = new VipDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /** The page with the trace appended as its from parameter. */
    String pageUrl() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString(ARG_URL, "");
        String trace = args.getString(ARG_TRACE, "");
        return url + (url.contains("?") ? "&" : "?") + "from=" + trace;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ReadDialogViews.dp(inflater.getContext(), 480)));
        webView.loadUrl(pageUrl());
        return frame;
    }

    /** The account's sign-in or VIP state changed: the page shows it again. */
    public void refreshSignState() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void close() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
