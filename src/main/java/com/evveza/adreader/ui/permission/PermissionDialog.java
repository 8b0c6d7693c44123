package com.evveza.adreader.ui.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for storage access before local books are imported. "Go to settings" asks the system
 * (all-files access from Android 11, the read-storage grant below) and closes with true; "cancel"
 * closes with false. The texts and the taps go to its {@link SDCardTemp}.
 */
public class PermissionDialog extends DialogFragment {

    /** The dialog closed; confirmed is true after "go to settings". */
    public interface OnDismissListener {
        void onDismiss(Boolean confirmed);
    }

    public static final int REQUEST_STORAGE = 41;

    private SDCardTemp temp = new SDCardTemp();
    private OnDismissListener dismissListener;
    private boolean confirmed;

    /** Shows the dialog in fragmentManager and returns it. */
    public static PermissionDialog show(SDCardTemp temp, FragmentManager fragmentManager) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.temp = temp == null ? new SDCardTemp() : temp;
        dialog.show(fragmentManager, PermissionDialog.class.getName());
        return dialog;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        temp.onConfirmShow();
        return new AlertDialog.Builder(requireContext())
                .setTitle(temp.getTitle())
                .setMessage(temp.getMessage())
                .setPositiveButton("去设置", (d, w) -> onSetClick())
                .setNegativeButton("取消", (d, w) -> temp.onCancelClick())
                .create();
    }

    private void onSetClick() {
        temp.onSetClick();
        confirmed = true;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (RuntimeException e) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(confirmed);
        }
    }
}
