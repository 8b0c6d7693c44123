/*
 * Shows a web page in a dialog and lets that page start a coin exchange from script. The exchange
 * type and trace live in the fragment arguments, and getPageUrl builds the page address from them.
 * onCreateView creates the WebView, registers PageBridge on it and loads the page.
 * PageBridge.exchange runs CoinExchanger; on success it stores a new local expiry time for some
 * types, then posts a CoinExchangeResultEvent with result 1 for success or 2 for error. The
 * webView field is shared by onCreateView, refreshCoins and onDestroyView; once it is destroyed
 * and nulled, refreshCoins does nothing.
 */
package com.evveza.adreader.ui.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.view.webview.YYCustomWebView;

import org.greenrobot.eventbus.EventBus;

import app.base.reader.manager.setting.CoinExchanger;
import app.bi.AppPrefs;
import app.reader.main.data.event.CoinExchangeResultEvent;
import app.sdk.ad.store.AdEndTimeStore;

/**
 * The coin exchange pop-up: the exchange page (ActionUrl.URL_COIN_EXC_CONFIG) for one exchange
 * type (1 ad-free time, 2 VIP, 4 listening time, 5 reading time) in a dialog. The page asks for the
 * exchange through its bridge ({@link PageBridge}); the result reaches the screens as an event, and
 * they close the dialog.
 */
public class CoinExcDialog extends DialogFragment {

    /**
     * Argument keys; the values sit in the fragment's Bundle, so they come back when the system
     * recreates the dialog.
     */
    static final String KEY_TYPE = "exchange_type";
    static final String KEY_TRACE = "trace";

    /**
     * Set in onCreateView and nulled in onDestroyView, so null means there is no view.
     */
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
        // 0 when the fragment was built without arguments.
        return getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
    }

    /** The page the dialog shows. */
    public String getPageUrl() {
        String trace = getArguments() == null ? null : getArguments().getString(KEY_TRACE);
        // The type goes straight after the base URL with no separator. For example, type 2 with
        // trace "goldvipDialog" gives the base URL + "2&from=goldvipDialog", and a null trace
        // leaves from empty.
        return ActionUrl.URL_COIN_EXC_CONFIG + getExchangeType() + "&from=" + (trace == null ? "" : trace);
    }

    /** The balance changed (for example after a recharge): the page shows it again. */
    public void refreshCoins() {
        if (webView != null) {
            // Calls the page's own refreshCoins function; the null callback discards its result.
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
        // A plain WebViewClient keeps link loads inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // 0 is fully transparent, so the dialog window shows through the page.
        webView.setBackgroundColor(0);
        webView.addJavascriptInterface(new PageBridge(inflater.getContext().getApplicationContext()), YYCustomWebView.JS_NAME);
        // 420 dp in pixels; for example, density 3 gives 1260 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420,
                inflater.getContext().getResources().getDisplayMetrics());
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // Loaded after the bridge is added, because an interface becomes visible to the page only
        // on a later load.
        webView.loadUrl(getPageUrl());
        return frame;
    }

    /** What the exchange page calls: the user takes offer id, coins for amount (ad-free minutes for type 1, listening minutes for type 4). */
    public class PageBridge {
        private final Context context;

        PageBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void exchange(String id, int coins, int amount) {
            // Runs on a WebView background thread, not the main thread; the type is read from the
            // arguments when the page calls.
            int type = getExchangeType();
            new CoinExchanger(new CoinExchanger.ExchangeCallback() {
                @Override
                public void onError(@NonNull String msg) {
                    EventBus.getDefault().post(new CoinExchangeResultEvent(type, 2));
                }

                @Override
                public void onSuccess(@NonNull String orderNo, int coin) {
                    if (type == 4) {
                        // Worked example: amount 30 gives now + 30 * 60 * 1000 = now + 1,800,000
                        // ms. The 1000L makes the product long. Other types store nothing here.
                        AppPrefs.setTtsRewardExpireTime(System.currentTimeMillis() + amount * 60 * 1000L);
                    } else if (type == 1) {
                        AdEndTimeStore.setEndTime(System.currentTimeMillis() + amount * 60 * 1000L);
                    }
                    // Posted after the local time is stored, so subscribers already see the new
                    // expiry.
                    EventBus.getDefault().post(new CoinExchangeResultEvent(type, 1));
                }
            }).exchange(context, id, "", coins, type);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Frees the WebView; the nulled field makes refreshCoins a no-op after this.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
