package com.evveza.adreader.ui.read;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.bean.read.UserReadCfg;

/**
 * The countdown award layer ("阅读赏"): after the configured reading seconds the reader may take
 * the award, directly (award way 1) or through a video (2). The button and the closing are told
 * to the listener; the screen makes the claim.
 */
public class CountdownLayerDialog extends DialogFragment {
    static final String ARG_READ_AGE = "readAge";
    static final String ARG_AWARD_WAY = "awardWay";

    /** What the layer tells the reading screen. */
    public interface Listener {
        void onClickBtn();

        void onDismiss();
    }

    private Listener listener;

    /** Shows the layer of bean (or returns the one showing) and returns it, so the caller can set its listener. */
    public static CountdownLayerDialog showDialog(FragmentManager manager, UserReadCfg.CountdownLayerBean bean) {
        CountdownLayerDialog shown = (CountdownLayerDialog) manager.findFragmentByTag(CountdownLayerDialog.class.getName());
        if (shown != null) return shown;
        Bundle args = new Bundle();
        args.putInt(ARG_READ_AGE, bean == null ? 0 : bean.getReadAge());
        args.putInt(ARG_AWARD_WAY, bean == null ? 0 : bean.getAwardWay());
        CountdownLayerDialog dialog = new CountdownLayerDialog();
        dialog.setArguments(args);
        if (!manager.isStateSaved()) {
            dialog.show(manager, CountdownLayerDialog.class.getName());
        }
        return dialog;
    }

    public CountdownLayerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        ReadDialogViews.add(root, "阅读赏", 18, 0xFF333333, null);
        ReadDialogViews.add(root, "已阅读" + args.getInt(ARG_READ_AGE) / 60 + "分钟，奖励待领取", 15, 0xFF666666, null);
        String button = args.getInt(ARG_AWARD_WAY) == 2 ? "看视频领取" : "立即领取";
        ReadDialogViews.add(root, button, 16, 0xFFFF6A3D, v -> {
            Listener l = listener;
            dismissAllowingStateLoss();
            if (l != null) l.onClickBtn();
        }).setId(android.R.id.button1);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss();
    }
}
