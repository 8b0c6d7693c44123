package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.R;

/**
 * The privacy agreement shown at the first start: its links open the three agreements, agree and
 * disagree close it and report the choice. It is laid over the screen's own content (a modal
 * layer in the activity's window), so it lives and goes with the screen that shows it.
 */
public final class PrivacyAgreementDlg {
    static final String TAG = "privacy_dialog_layer";

    public interface OnAgreementListener {
        void clickChildRule();

        void clickPrivateAgreement();

        void clickUserAgreement();

        void onResult(boolean isAgree);
    }

    private PrivacyAgreementDlg() {
    }

    public static void show(Activity activity, OnAgreementListener listener) {
        View layer = attach(activity, R.layout.dlg_privacy_agreement);
        if (layer == null) {
            return;
        }
        bindLinks(layer, listener::clickUserAgreement, listener::clickPrivateAgreement, listener::clickChildRule);
        layer.findViewById(R.id.btn_privacy_agree).setOnClickListener(v -> {
            detach(layer);
            listener.onResult(true);
        });
        layer.findViewById(R.id.btn_privacy_disagree).setOnClickListener(v -> {
            detach(layer);
            listener.onResult(false);
        });
    }

    /** Puts the layout over the activity's content, in place of a privacy layer shown before. */
    static View attach(Activity activity, int layout) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(TAG);
        if (old != null) {
            content.removeView(old);
        }
        View layer = LayoutInflater.from(activity).inflate(layout, content, false);
        layer.setTag(TAG);
        content.addView(layer);
        return layer;
    }

    static void detach(View layer) {
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    static void bindLinks(View layer, Runnable userAgreement, Runnable privacy, Runnable childRules) {
        layer.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> userAgreement.run());
        layer.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> privacy.run());
        layer.findViewById(R.id.tv_child_rules).setOnClickListener(v -> childRules.run());
    }
}
