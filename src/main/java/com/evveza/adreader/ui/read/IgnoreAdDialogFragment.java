/*
 * Builds a bottom sheet in code: a title and three buttons, each of which closes the sheet and
 * then passes the ad slot to the host activity. The ad slot and the from trace come from the
 * arguments, with 0 and "" when they are absent. The video and coin buttons are kept as fields so
 * that refreshSignState can hide both for a VIP user, both when the view is built and on later
 * calls.
 */
package com.evveza.adreader.ui.read;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.base.YYBottomSheetDialogFragment;

import app.bi.AppPrefs;

/**
 * The "remove ads" sheet of the reading page (tag goldignoread), for the ad in one ad slot: watch a
 * reward video for ad-free time, exchange coins (the coin-exchange page), or just close this ad.
 * The host activity (an IgnoreAdListener) does each; a VIP user is only offered the close.
 */
public class IgnoreAdDialogFragment extends YYBottomSheetDialogFragment {
    /**
     * Argument keys, so the slot and trace survive recreation of the sheet.
     */
    static final String ARG_AD_SITE = "adSite";
    static final String ARG_FROM = "from";

    /** What the sheet's buttons ask the reading screen to do. */
    public interface IgnoreAdListener {
        void onClickVideoIgnoreAd(int adSite);

        void onClickExcVip(int adSite, String trace);

        void onClickCloseAd(int adSite);
    }

    /**
     * Null until onCreateView has run; refreshSignState depends on this.
     */
    private TextView videoButton;
    private TextView coinButton;

    public static IgnoreAdDialogFragment newInstance(int adSite, String from) {
        IgnoreAdDialogFragment fragment = new IgnoreAdDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AD_SITE, adSite);
        args.putString(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    int adSite() {
        // 0 when the sheet has no arguments.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_AD_SITE);
    }

    String from() {
        String from = getArguments() == null ? null : getArguments().getString(ARG_FROM);
        // Never returns null; the value is passed on as the trace.
        return from == null ? "" : from;
    }

    private IgnoreAdListener listener() {
        // Null when the host does not implement the interface; a click then only closes the sheet.
        return getActivity() instanceof IgnoreAdListener ? (IgnoreAdListener) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The title reuses button() for its layout but gets no click listener.
        TextView title = button(root, "去除广告");
        title.setTextSize(18);
        videoButton = button(root, "看视频 免广告");
        videoButton.setId(android.R.id.button1);
        videoButton.setOnClickListener(v -> {
            // Each handler dismisses the sheet first and looks up the listener afterwards.
            dismissAllowingStateLoss();
            IgnoreAdListener l = listener();
            if (l != null) l.onClickVideoIgnoreAd(adSite());
        });
        coinButton = button(root, "金币兑换 免广告");
        coinButton.setId(android.R.id.button2);
        coinButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            IgnoreAdListener l = listener();
            if (l != null) l.onClickExcVip(adSite(), from());
        });
        TextView close = button(root, "关闭此广告");
        close.setId(android.R.id.button3);
        close.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            IgnoreAdListener l = listener();
            if (l != null) l.onClickCloseAd(adSite());
        });
        // Applied once at creation so the sheet opens with the right buttons; callers can repeat
        // it after the account changes.
        refreshSignState();
        return root;
    }

    private TextView button(LinearLayout root, String text) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 14 dp in pixels; for example, density 2.5 gives 35 px.
        int pad = (int) (14 * root.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The account changed (sign-in, VIP): a VIP user needs no video or coins, only the close. */
    public void refreshSignState() {
        // Before the view exists there is nothing to hide. Checking one field is enough because
        // both buttons are set together in onCreateView.
        if (videoButton == null) return;
        // GONE takes the buttons out of the layout, so the close item moves up.
        int visibility = AppPrefs.isVipActive() ? View.GONE : View.VISIBLE;
        videoButton.setVisibility(visibility);
        coinButton.setVisibility(visibility);
    }
}
