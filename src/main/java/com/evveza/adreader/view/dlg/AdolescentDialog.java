package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The daily teen-mode notice of the personal page (how often is the server's teenCfg.times; the
 * page counts the showings). It tells what teen mode limits; "我知道了" closes it.
 */
public class AdolescentDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("青少年模式")
                .setMessage("为呵护未成年人健康成长，青少年模式下每日阅读时长受限，且无法充值和参与活动。")
                .setPositiveButton("我知道了", null)
                .create();
    }
}
