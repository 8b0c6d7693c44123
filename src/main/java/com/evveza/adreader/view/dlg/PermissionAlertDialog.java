package com.evveza.adreader.view.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user a permission was refused and why it is needed: "去设置" (confirm, the caller
 * opens the app's settings) or "取消". The listener hears which; the dialog closes either way.
 */
public class PermissionAlertDialog extends DialogFragment {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private String content = "";
    private OnActionListener listener;

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("权限申请")
                .setMessage(content)
                .setPositiveButton("去设置", (d, w) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
    }
}
