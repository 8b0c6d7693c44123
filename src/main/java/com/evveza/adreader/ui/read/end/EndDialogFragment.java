package com.evveza.adreader.ui.read.end;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * The VIP offer at the end of the book's free part (tag endVipDialog): opens the VIP recharge page,
 * or closes. The reading screen closes it itself after a recharge.
 */
public class EndDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        ReadDialogViews.add(root, "开通会员 继续阅读", 18, 0xFF333333, null);
        ReadDialogViews.add(root, "会员畅读全部章节，阅读无广告", 15, 0xFF666666, null);
        ReadDialogViews.add(root, "立即开通", 16, 0xFFFF6A3D, v -> {
            ChapterApi.instance().startRechargeWebView(requireContext(), 1, "购买会员", ActionUrl.URL_AD_VIP, "12-80-2");
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "关闭", 15, 0xFF999999, v -> dismissDialog()).setId(android.R.id.button2);
        return root;
    }

    /** Closes the offer if it is showing, also after the host saved its state. */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
