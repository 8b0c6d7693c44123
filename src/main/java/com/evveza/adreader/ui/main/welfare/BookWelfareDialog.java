/*
 * Builds its content in code from a SignData set before showing. It adds one equal-width cell per
 * day and marks the cells up to signedDays, plus a button that opens pageUrl() through
 * SchemeHandler and then dismisses. show is shared with subclasses and keys the fragment by its
 * concrete class name, so asking again while one is in the manager returns that one. Subclasses
 * only swap title() and pageUrl(). onDismiss calls the listener once and then drops it.
 */
package com.evveza.adreader.ui.main.welfare;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.ad.bean.sign.SignData;

import app.core.reader.ui.scheme.SchemeHandler;

/**
 * The seven-day sign-in dialog: the days of the sign-in round with the ones already signed
 * marked, and a button to the welfare page where today's sign is taken. The cancel listener
 * hears when the dialog closes, however it closes.
 */
public class BookWelfareDialog extends DialogFragment {

    /** The dialog closed. */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Opened by the button through pageUrl(); a subclass overrides pageUrl() to send it elsewhere.
     */
    static final String WELFARE_PAGE = "https://h5.bookapp.example/benefit?YYFullScreen=1";

    /**
     * Set by show before the fragment is added and not saved in the arguments, so a dialog rebuilt
     * by the system has null data: seven unsigned days and an enabled button.
     */
    private SignData data;
    private OnCancelListener cancelListener;

    /** Shows the dialog for the sign state data (once: an open one is reused). */
    public static BookWelfareDialog showDialog(FragmentManager manager, SignData data) {
        return show(manager, new BookWelfareDialog(), data);
    }

    @SuppressWarnings("unchecked")
    protected static <D extends BookWelfareDialog> D show(FragmentManager manager, D dialog, SignData data) {
        ((BookWelfareDialog) dialog).data = data;
        String tag = dialog.getClass().getName();
        Fragment existing = manager != null ? manager.findFragmentByTag(tag) : null;
        // A fragment under the tag that is not of this class is not returned; since existing is
        // then non-null, nothing is shown and the unshown new dialog is returned.
        if (existing != null && dialog.getClass().isInstance(existing)) {
            return (D) existing;
        }
        // Skipped when the state is already saved, where show would throw IllegalStateException,
        // or when there is no manager; the caller still gets the instance, just not shown.
        if (manager != null && existing == null && !manager.isStateSaved()) {
            dialog.show(manager, tag);
        }
        return dialog;
    }

    public BookWelfareDialog setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /** Days in a sign-in round. */
    protected int dayCount() {
        // The prize count sets the number of cells, so 5 prizes give 5 days; null data, null
        // prizes or an empty list fall back to 7.
        return data != null && data.getPrizes() != null && !data.getPrizes().isEmpty() ? data.getPrizes().size() : 7;
    }

    /** Days signed so far (today counts once its sign is taken). */
    protected int signedDays() {
        if (data == null) {
            return 0;
        }
        // levelId 3 gives 2 signed days, or 3 once today is signed; levelId 0 is clamped to 0, or
        // 1 if signed today.
        int done = Math.max(0, data.getLevelId() - 1);
        return data.getIsTodaySign() == 1 ? done + 1 : done;
    }

    protected String title() {
        return "签到领金币";
    }

    protected String pageUrl() {
        return WELFARE_PAGE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);

        LinearLayout days = new LinearLayout(inflater.getContext());
        int signed = signedDays();
        // Each cell has width 0 and weight 1, so the days share the row equally whatever dayCount
        // returns.
        for (int day = 1; day <= dayCount(); day++) {
            TextView cell = new TextView(inflater.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(day <= signed ? "已签" : "第" + day + "天");
            cell.setTextColor(day <= signed ? 0xFFFF6A3D : 0xFF666666);
            days.addView(cell, new LinearLayout.LayoutParams(0, dp(44), 1f));
        }
        root.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView button = new TextView(inflater.getContext());
        boolean signedToday = data != null && data.getIsTodaySign() == 1;
        button.setText(signedToday ? "今日已签到" : "去签到");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(0xFFFF6A3D);
        // Disabled only when data says today is signed; with null data it stays enabled.
        button.setEnabled(!signedToday);
        button.setOnClickListener(v -> {
            SchemeHandler.open(requireContext(), pageUrl(), "", "");
            // Allows state loss so a tap landing after the host saved its state does not throw.
            dismissAllowingStateLoss();
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(200), dp(40));
        params.topMargin = dp(12);
        root.addView(button, params);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
            // Cleared after the first call so a repeated dismiss does not notify twice.
            cancelListener = null;
        }
    }

    private int dp(int value) {
        // Scales by display density and truncates, so 16 at density 2.75 gives 44 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
