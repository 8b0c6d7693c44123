/*
 * Builds its whole view in code from the arguments set by newInstance: an optional title, the tip
 * text and a button row. Both buttons close the dialog before telling the listener. The listener
 * and the dismiss callback are plain fields set by the caller, so they belong only to this
 * instance.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A tip with a title, a text and confirm / cancel buttons (style 1: confirm only). The listener
 * hears when it is laid out and which button was tapped.
 */
public class AppTipDialog extends DialogFragment {
    public static final String TAG = "app_tip_dialog";

    public interface OnTipClickListener {
        void onCancel();

        void onConfirm();

        void onViewCreate();
    }

    private OnTipClickListener listener;

    /**
     * Style 1 drops the cancel button; any other value shows both buttons. Null or empty texts are
     * handled when the view is built.
     */
    public static AppTipDialog newInstance(String tips, String title, String confirmText, int style) {
        AppTipDialog dialog = new AppTipDialog();
        Bundle args = new Bundle();
        args.putString("tips", tips);
        args.putString("title", title);
        args.putString("confirm", confirmText);
        args.putInt("style", style);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from onDismiss, so it also fires after a button tap, since both buttons dismiss the
     * dialog.
     */
    private Runnable onDismissed;

    /** Runs when the dialog goes, however it was closed. */
    public void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissed != null) onDismissed.run();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments an empty Bundle is read instead, giving the defaults: no title, empty
        // tips, the default confirm text and style 0, which shows both buttons.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 20dp in pixels; at density 2.0 this is 40px on every side.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        String title = args.getString("title");
        // The title row is added only when there is a title, so the tips come first otherwise.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(requireContext());
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        TextView tipsView = new TextView(requireContext());
        tipsView.setText(args.getString("tips", ""));
        tipsView.setTextSize(15);
        root.addView(tipsView);
        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setGravity(Gravity.CENTER);
        if (args.getInt("style") != 1) {
            Button cancel = new Button(requireContext());
            cancel.setText("取消");
            cancel.setOnClickListener(v -> {
                // Dismissing with state loss allowed means a tap after the activity saved its
                // state does not throw. The listener is told after the dialog is already going.
                dismissAllowingStateLoss();
                if (listener != null) listener.onCancel();
            });
            buttons.addView(cancel);
        }
        Button confirm = new Button(requireContext());
        String confirmText = args.getString("confirm");
        // An empty or missing confirm text falls back to "确定".
        confirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        confirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onConfirm();
        });
        buttons.addView(confirm);
        root.addView(buttons);
        // Called while the view is being built, before the AlertDialog exists or is shown.
        if (listener != null) listener.onViewCreate();
        return new AlertDialog.Builder(requireContext()).setView(root).create();
    }
}
