/*
 * Shows a code-built dialog with one text and one button. A tap on the button passes the jumpUrl
 * argument to the listener. Every dismissal, including dismissDialog, tells the listener. The
 * listener is set with setOnSignListener or, if none was set, taken from the host context in
 * onAttach.
 */
package com.evveza.adreader.ui.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The new user's cash seven-day sign-in offer (tag "cash7SignIn"): its button leads to jumpUrl (the
 * welfare page's sign-in, or the login first); closing it tells the listener.
 */
public class NewUserSevenSignDialog extends DialogFragment {
    public static final String TAG = "cash7SignIn";

    public interface OnSignListener {
        /** The button was tapped: open its link. */
        void onJumpUrlChanged(String jumpUrl);

        /** The offer was closed. */
        void dismiss();
    }

    /**
     * Not kept in the arguments, so after recreation only the context fallback in onAttach can
     * restore it.
     */
    private OnSignListener listener;

    public static NewUserSevenSignDialog newInstance(String text, String jumpUrl) {
        NewUserSevenSignDialog dialog = new NewUserSevenSignDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("jumpUrl", jumpUrl);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSignListener(OnSignListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        // A listener set explicitly wins over the context.
        if (listener == null && context instanceof OnSignListener) listener = (OnSignListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments, an empty Bundle lets each default apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView text = new TextView(requireContext());
        // A missing or null text falls back to the built-in offer line.
        text.setText(args.getString("text", "连续签到7天领现金"));
        root.addView(text);
        Button go = new Button(requireContext());
        go.setText("去签到");
        // The button does not close the dialog itself; that is left to dismissDialog or the user.
        go.setOnClickListener(v -> {
            // The call is skipped when there is no listener.
            if (listener != null) listener.onJumpUrlChanged(args.getString("jumpUrl", ""));
        });
        root.addView(go);
        return new AlertDialog.Builder(requireContext()).setView(root).create();
    }

    /** Closes the offer (after the sign-in was done elsewhere). */
    public void dismissDialog() {
        // Allowing state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for back, a tap outside and dismissDialog alike.
        if (listener != null) listener.dismiss();
    }
}
