/*
 * Builds its list of options in code from the arguments set by newInstance: a heading, the video
 * option only when showVideo is true, then coin exchange and VIP. A tap runs the matching Callback
 * method through choose, which then dismisses the dialog. Backing out or tapping outside goes to
 * onCancel and reports onClose instead. Because choose dismisses rather than cancels, onCancel is
 * not reached after a choice, so each showing ends in at most one callback. The callback is a
 * plain field and is not kept in the arguments.
 */
package com.evveza.adreader.view.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Offers the ways to download a whole book: watch a reward video (when one can be shown),
 * exchange coins, or open VIP. The choice goes to the {@link Callback}; closing it too.
 */
public class RewardDownloadBookDlg extends DialogFragment {

    public static final String TAG = "RewardDownloadBookDlg";

    static final String KEY_SHOW_VIDEO = "showVideo";
    static final String KEY_FROM_READER = "fromReader";

    /** The reader's choice. */
    public interface Callback {
        void onClickRewardButton();

        void onClickCoinExc();

        void onClickVipButton();

        void onClose();
    }

    private Callback callback;

    /** showVideo: the video option is offered; fromReader: opened from the reading page. */
    public static RewardDownloadBookDlg newInstance(boolean showVideo, boolean fromReader) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_VIDEO, showVideo);
        args.putBoolean(KEY_FROM_READER, fromReader);
        RewardDownloadBookDlg dialog = new RewardDownloadBookDlg();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Missing arguments read as false, so the video option stays hidden.
        boolean showVideo = getArguments() != null && getArguments().getBoolean(KEY_SHOW_VIDEO);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int padding = dp(context, 20);
        root.setPadding(padding, padding, padding, padding);
        // The heading gets a null listener, so setOnClickListener does not make it clickable.
        root.addView(option(context, "下载全本", null, 17, 0xFF333333));
        if (showVideo) {
            // The lambdas read callback when tapped, not when built, so a callback set after the
            // view exists is still used.
            root.addView(option(context, "看视频免费下载", v -> choose(() -> callback.onClickRewardButton()), 15, 0xFFFF6A3D));
        }
        root.addView(option(context, "金币兑换", v -> choose(() -> callback.onClickCoinExc()), 15, 0xFFFF6A3D));
        root.addView(option(context, "开通会员免费下载", v -> choose(() -> callback.onClickVipButton()), 15, 0xFFFF6A3D));
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached only for back or a tap outside; dismissals made by choose do not come through
        // here.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * The dialog closes even when there is no callback, so a tap never leaves it open.
     */
    private void choose(Runnable action) {
        if (callback != null) {
            action.run();
        }
        dismissAllowingStateLoss();
    }

    private static TextView option(Context context, String text, View.OnClickListener listener, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setOnClickListener(listener);
        // Each option row spans the full width and is 48dp tall.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        return view;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels with the display density, and the cast truncates: 20dp at density
        // 2.625 is 52.5, which gives 52px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
