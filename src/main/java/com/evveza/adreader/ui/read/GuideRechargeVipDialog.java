/*
 * Builds a prompt from a title, a message taken from the arguments, and two buttons, both of which
 * close it.
 */
package com.evveza.adreader.ui.read;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The prompt that guides a reader to become VIP (no ads, all chapters): its button asks the host
 * screen (a RechargeListener) to open the VIP recharge; the other closes the prompt.
 */
public class GuideRechargeVipDialog extends DialogFragment {
    /**
     * The message is stored in the arguments so it survives recreation of the dialog.
     */
    static final String ARG_CONTENT = "content";

    /** What the prompt asks of the reading screen. */
    public interface RechargeListener {
        void goRechargeVip();
    }

    public static GuideRechargeVipDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        GuideRechargeVipDialog dialog = new GuideRechargeVipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the column below fills the dialog.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        String content = getArguments() == null ? null : getArguments().getString(ARG_CONTENT);
        ReadDialogViews.add(root, "开通会员", 18, 0xFF333333, null);
        // isEmpty covers both null and "", so missing or blank content falls back to the built-in
        // text.
        ReadDialogViews.add(root, TextUtils.isEmpty(content) ? "会员免广告，畅读全部章节" : content, 15, 0xFF666666, null);
        ReadDialogViews.add(root, "立即开通", 16, 0xFFFF6A3D, v -> {
            dismissAllowingStateLoss();
            // If the host activity does not implement RechargeListener, the tap only closes the
            // prompt.
            if (getActivity() instanceof RechargeListener) {
                ((RechargeListener) getActivity()).goRechargeVip();
            }
        }).setId(android.R.id.button1);
        // Allowing state loss means a tap after the activity saved its state does not throw.
        ReadDialogViews.add(root, "以后再说", 15, 0xFF999999, v -> dismissAllowingStateLoss()).setId(android.R.id.button2);
        return root;
    }
}
