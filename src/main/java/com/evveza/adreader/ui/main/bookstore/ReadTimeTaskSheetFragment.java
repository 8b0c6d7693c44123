/*
 * Hosts a web page inside a bottom sheet; newInstance stores the page's address in the arguments.
 * onCreateView builds a fixed-height web view group and loads the URL when one is present.
 * onDestroyView tears that web view down and drops the reference.
 */
package com.evveza.adreader.ui.main.bookstore;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.common.base.YYBottomSheetDialogFragment;

/**
 * The reading-time task page (a web page) in a bottom sheet.
 */
public class ReadTimeTaskSheetFragment extends YYBottomSheetDialogFragment {

    static final String KEY_URL = "url";

    private YYWebViewGroup webView;

    public static ReadTimeTaskSheetFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        ReadTimeTaskSheetFragment fragment = new ReadTimeTaskSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when there are no arguments or no url key; onCreateView then shows the web view
     * without loading anything.
     */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        webView = new YYWebViewGroup(inflater.getContext());
        // 480dp in pixels for the current display, for example 1440 px at a density of 3.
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
            // The inner WebView is destroyed before the wrapper is released. The field is then
            // nulled, so a second call skips this block.
            webView.getmWebView().destroy();
            webView.release();
            webView = null;
        }
        super.onDestroyView();
    }
}
