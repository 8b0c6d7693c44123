package com.evveza.adreader.ui.read;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * The "coins for VIP" offer of the reading page's ad cover (tag goldvipDialog): the server's offer
 * text and a button that opens the coin exchange for VIP (exchange type 2). Being a BaseDialog,
 * the screen shows it at most once at a time.
 */
public class GoldVipDialog extends BaseDialog {
    static final String ARG_CONTENT = "content";
    static final int EXCHANGE_VIP = 2;

    public static GoldVipDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        GoldVipDialog dialog = new GoldVipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        String content = getArguments() == null ? null : getArguments().getString(ARG_CONTENT);
        ReadDialogViews.add(root, "金币兑换会员", 18, 0xFF333333, null);
        ReadDialogViews.add(root, TextUtils.isEmpty(content) ? "" : content, 15, 0xFF666666, null);
        ReadDialogViews.add(root, "去兑换", 16, 0xFFFF6A3D, v -> {
            dismissAllowingStateLoss();
            CoinExcDialog.newInstance(EXCHANGE_VIP, "goldvipDialog").show(getParentFragmentManager(), "dlg_coin_exc");
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "关闭", 15, 0xFF999999, v -> dismissAllowingStateLoss()).setId(android.R.id.button2);
        return root;
    }
}
