/*
 * Builds a title-less prompt from values that newInstance packs into its arguments, so they
 * outlive a recreated fragment. The listener is a plain field, so a recreated dialog has none
 * until setListener runs again. Both buttons go through answer, which marks the dialog as answered
 * before dismissing it. onDismiss runs however the dialog goes away and reports onClose only when
 * no button was tapped, so each showing gives at most one callback.
 */
package com.evveza.adreader.view.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * Asks whether to put the book being read on the shelf (e.g. "是否将《书名》加入书架？"): confirm,
 * decline, or close without an answer (back or outside). The listener hears which, and when the
 * prompt was shown. Empty button texts fall back to 加入书架 / 不了; an icon 0 shows none.
 */
public class ReadAddBookDialog extends DialogFragment {
    static final String ARG_TITLE = "title";
    static final String ARG_CONFIRM = "confirm";
    static final String ARG_CANCEL = "cancel";
    static final String ARG_ICON = "icon";

    /** The reader's answer. */
    public interface Listener {
        void onCancel();

        void onClose();

        void onConfirm();

        void onViewCreate();
    }

    private Listener listener;
    /**
     * Set by a button tap or by onDismiss itself. It keeps onClose from following onConfirm or
     * onCancel, and from firing twice.
     */
    private boolean answered;

    public static ReadAddBookDialog newInstance(String title, String confirmText, String cancelText, int iconRes) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONFIRM, confirmText);
        args.putString(ARG_CANCEL, cancelText);
        args.putInt(ARG_ICON, iconRes);
        ReadAddBookDialog dialog = new ReadAddBookDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ReadAddBookDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 leaves the theme to DialogFragment's default; only the title bar is
        // dropped.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle stands in: no icon (getInt gives 0), an empty title
        // and both default button texts.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        int icon = args.getInt(ARG_ICON);
        if (icon != 0) {
            ImageView image = new ImageView(inflater.getContext());
            image.setImageResource(icon);
            root.addView(image);
        }
        // The two-argument getString gives "" both when the key is missing and when it holds null.
        ReadDialogViews.add(root, args.getString(ARG_TITLE, ""), 16, 0xFF333333, null);
        String confirm = args.getString(ARG_CONFIRM);
        String cancel = args.getString(ARG_CANCEL);
        // TextUtils.isEmpty covers both null and "", so newInstance(t, null, "", 0) falls back for
        // both buttons. The standard button1 and button2 ids let the buttons be found by id.
        ReadDialogViews.add(root, TextUtils.isEmpty(confirm) ? "加入书架" : confirm, 16, 0xFFFF6A3D, v -> answer(true))
                .setId(android.R.id.button1);
        ReadDialogViews.add(root, TextUtils.isEmpty(cancel) ? "不了" : cancel, 15, 0xFF999999, v -> answer(false))
                .setId(android.R.id.button2);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) listener.onViewCreate();
    }

    private void answer(boolean confirm) {
        // Set before dismissing so that onDismiss, which this dismissal triggers, sees the answer
        // and stays silent.
        answered = true;
        dismissAllowingStateLoss();
        if (listener == null) return;
        if (confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Back, a tap outside or a dismissal from elsewhere arrives here unanswered and is
        // reported once as onClose.
        if (!answered && listener != null) {
            answered = true;
            listener.onClose();
        }
    }
}
