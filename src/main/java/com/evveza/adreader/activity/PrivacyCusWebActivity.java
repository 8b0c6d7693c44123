/*
 * Opens the page at the given URL in a WebView under the given title, with a back button that
 * closes the screen.
 */
package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;

/**
 * Shows one agreement page (the asset pages under html/) with its title, before the user has
 * agreed to anything: no scripts, no network use beyond the page itself.
 */
public class PrivacyCusWebActivity extends AppCompatActivity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    /**
     * A null title leaves the header empty, and a null URL loads nothing.
     */
    public static void startPrivacyCusWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyCusWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_cus_web);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.iv_web_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.wv_privacy);
        // With scripts turned off, the page renders as static content only.
        webView.getSettings().setJavaScriptEnabled(false);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
