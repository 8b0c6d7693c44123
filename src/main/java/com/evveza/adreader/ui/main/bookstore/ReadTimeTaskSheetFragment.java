package com.evveza.adreader.ui.main.bookstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.base.YYBottomSheetDialogFragment;

/**
 * The reading-time task page (a web page) in a bottom sheet.
 */
public class ReadTimeTaskSheetFragment extends YYBottomSheetDialogFragment {

    static final String KEY_URL = "url";

    private WebView webView;

    public static ReadTimeTaskSheetFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        ReadTimeTaskSheetFragment fragment = new ReadTimeTaskSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480,
                inflater.getContext().getResources().getDisplayMetrics());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (getUrl() != null) {
            webView.loadUrl(getUrl());
        }
        return webView;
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
