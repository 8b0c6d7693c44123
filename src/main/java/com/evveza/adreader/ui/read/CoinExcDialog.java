package com.evveza.adreader.ui.read;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.service.api.action.ActionUrl;

/**
 * The coin exchange pop-up: the exchange page (ActionUrl.URL_COIN_EXC_CONFIG) for one exchange
 * type (1 ad-free time, 2 VIP, 4 listening time, 5 reading time) in a dialog. The page makes the
 * exchange; its result reaches the screens as an event, and they close the dialog.
 */
public class CoinExcDialog extends DialogFragment {

    static final String KEY_TYPE = "exchange_type";
    static final String KEY_TRACE = "trace";

    private WebView webView;

    public static CoinExcDialog newInstance(int exchangeType, String trace) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, exchangeType);
        args.putString(KEY_TRACE, trace);
        CoinExcDialog dialog = new CoinExcDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public int getExchangeType() {
        return getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
    }

    /** The page the dialog shows. */
    public String getPageUrl() {
        String trace = getArguments() == null ? null : getArguments().getString(KEY_TRACE);
        return ActionUrl.URL_COIN_EXC_CONFIG + getExchangeType() + "&from=" + (trace == null ? "" : trace);
    }

    /** The balance changed (for example after a recharge): the page shows it again. */
    public void refreshCoins() {
        if (webView != null) {
            webView.evaluateJavascript("javascript:refreshCoins()", null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(0);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420,
                inflater.getContext().getResources().getDisplayMetrics());
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        webView.loadUrl(getPageUrl());
        return frame;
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
