package com.evveza.adreader.ui.read;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.base.YYBottomSheetDialogFragment;

import app.bi.AppPrefs;

/**
 * The reading-time award sheet: the reward text of one task type (1 the read-age task, others the
 * extra video task), "watch a video" for the larger reward and "take it now" for the plain one.
 * The host screen (an AwardListener) does both and hears when the sheet goes away. Rewards need a
 * signed-in account: a reader who is not signed in is offered sign-in instead.
 */
public class ReadAwardSheetFragment extends YYBottomSheetDialogFragment {
    static final String ARG_TYPE = "type";
    static final String ARG_CONTENT = "content";
    static final String LOGIN_TRACE = "12-35-2";

    /** What the sheet asks of the reading screen. */
    public interface AwardListener {
        /** Watch the reward video of this task type. */
        void showVideo(int type);

        /** Take the plain reward of this task type. */
        void rightGet(int type);

        /** The sheet was closed. */
        void dismiss();

        /** Sign in first; trace names this prompt. */
        void login(String trace);
    }

    public static ReadAwardSheetFragment newInstance(int type, String content) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_CONTENT, content);
        ReadAwardSheetFragment sheet = new ReadAwardSheetFragment();
        sheet.setArguments(args);
        return sheet;
    }

    private int type() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_TYPE);
    }

    private AwardListener listener() {
        return getActivity() instanceof AwardListener ? (AwardListener) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        String content = getArguments() == null ? null : getArguments().getString(ARG_CONTENT);
        ReadDialogViews.add(root, "阅读奖励", 18, 0xFF333333, null);
        ReadDialogViews.add(root, content == null ? "" : content, 15, 0xFF666666, null);
        if (!AppPrefs.isBindStatusBound()) {
            ReadDialogViews.add(root, "登录领取奖励", 16, 0xFFFF6A3D, v -> {
                AwardListener l = listener();
                dismissAllowingStateLoss();
                if (l != null) l.login(LOGIN_TRACE);
            }).setId(android.R.id.button3);
            return root;
        }
        ReadDialogViews.add(root, "看视频 领更多", 16, 0xFFFF6A3D, v -> {
            AwardListener l = listener();
            dismissAllowingStateLoss();
            if (l != null) l.showVideo(type());
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "直接领取", 15, 0xFF999999, v -> {
            AwardListener l = listener();
            dismissAllowingStateLoss();
            if (l != null) l.rightGet(type());
        }).setId(android.R.id.button2);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        AwardListener l = listener();
        if (l != null) l.dismiss();
    }
}
