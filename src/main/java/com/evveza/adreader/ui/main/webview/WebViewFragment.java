/*
 * Keeps the page address in the fragment arguments, so a recreated fragment loads the same page.
 * It builds a new WebView in code each time its view is created and destroys it when the view
 * goes. goBack lets the host send back presses into the page's history before leaving the tab.
 */
package com.evveza.adreader.ui.main.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A web page as a main-screen tab (the tab configuration's H5 address). */
public class WebViewFragment extends Fragment {
    static final String KEY_URL = "url";

    private WebView webView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public String getUrl() {
        // No arguments or no stored address gives an empty string rather than null.
        return getArguments() == null ? "" : getArguments().getString(KEY_URL, "");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        return webView;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        // webView is null before onCreateView and after onDestroyView, so the method returns false
        // then.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and cleared before super, so a later goBack sees null instead of a
            // destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
