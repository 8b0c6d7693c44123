package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evveza.adreader.activity.base.BaseActivity;

/**
 * The welfare (benefit) screen: the welfare web page, where the reader signs in, does tasks and
 * exchanges coins. Back goes back through the page's history first.
 */
public class BenefitActivity extends BaseActivity {

    static final String BENEFIT_PAGE = "https://h5.bookapp.example/benefit?YYFullScreen=1";
    static final String KEY_TRACE = "trace";

    private WebView webView;

    /** Opens the screen; trace says from where (for the statistics). */
    public static void startBenefitActivity(Context context, String trace) {
        Intent intent = new Intent(context, BenefitActivity.class);
        intent.putExtra(KEY_TRACE, trace);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page the screen shows. */
    public String getPageUrl() {
        String trace = getIntent().getStringExtra(KEY_TRACE);
        return BENEFIT_PAGE + "&from=" + (trace == null ? "" : trace);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getPageUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
