package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.view.View;

import com.evveza.adreader.R;

/**
 * Shown when the privacy agreement is refused: agree after all, enter the basic mode (the layer
 * stays, for the way back) or refuse and leave. Laid over the screen like PrivacyAgreementDlg.
 */
public final class PrivacyCancelDlg {

    public interface OnPrivacyCancelListener {
        void clickBaseMode();

        void clickChildRule();

        void clickPrivateAgreement();

        void clickUserAgreement();

        void onResult(boolean isAgree);
    }

    private PrivacyCancelDlg() {
    }

    public static void show(Activity activity, OnPrivacyCancelListener listener) {
        View layer = PrivacyAgreementDlg.attach(activity, R.layout.dlg_privacy_cancel);
        if (layer == null) {
            return;
        }
        PrivacyAgreementDlg.bindLinks(layer, listener::clickUserAgreement, listener::clickPrivateAgreement,
                listener::clickChildRule);
        layer.findViewById(R.id.btn_cancel_base_mode).setOnClickListener(v -> listener.clickBaseMode());
        layer.findViewById(R.id.btn_cancel_agree).setOnClickListener(v -> {
            PrivacyAgreementDlg.detach(layer);
            listener.onResult(true);
        });
        layer.findViewById(R.id.btn_cancel_exit).setOnClickListener(v -> {
            PrivacyAgreementDlg.detach(layer);
            listener.onResult(false);
        });
    }
}
