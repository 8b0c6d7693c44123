package com.evveza.adreader.ui.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;

/**
 * A question with two buttons (or one, a notice) whose answer goes to the screen that asked:
 * the parent fragment, else the activity, when it is a {@link ConfirmDialogListener}. The answer
 * carries the dialog's tag and whether the left button was tapped (the right one and back give
 * false). A dialog made from a tag alone takes its title and text from the strings
 * confirm_dialog_title_&lt;tag&gt; / confirm_dialog_content_&lt;tag&gt;.
 */
public class ConfirmDialogFragment extends BaseDialogFragment {

    /** Told the answer of a confirm dialog. */
    public interface ConfirmDialogListener {
        void confirmDialogResult(String userTag, boolean leftBtn);
    }

    static final String KEY_TAG = "tag";
    static final String KEY_TITLE = "title";
    static final String KEY_CONTENT = "content";
    static final String KEY_OK = "okbtn";
    static final String KEY_CANCEL = "cancelbtn";
    static final String KEY_CANCELABLE = "cancelable";

    private boolean answered;

    /**
     * A dialog for tag with the left and right button texts (empty: 确定 / 取消); cancelable
     * lets back and a tap outside close it.
     */
    public static ConfirmDialogFragment newInstance(String tag, String leftText, String rightText, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_OK, leftText);
        args.putString(KEY_CANCEL, rightText);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        return newInstance(args);
    }

    /**
     * A dialog from its arguments: tag, title, content, okbtn (left), cancelbtn (right; absent:
     * a one-button notice), cancelable.
     */
    public static ConfirmDialogFragment newInstance(Bundle args) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.found_app_dialog_confirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(arguments().getBoolean(KEY_CANCELABLE, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = arguments();
        String tag = args.getString(KEY_TAG, "");
        String title = args.getString(KEY_TITLE);
        if (title == null) {
            title = tagString("confirm_dialog_title_", tag);
        }
        String content = args.getString(KEY_CONTENT);
        if (content == null) {
            content = tagString("confirm_dialog_content_", tag);
        }
        TextView titleView = view.findViewById(R.id.found_app_confirm_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.found_app_confirm_content)).setText(content);

        TextView left = view.findViewById(R.id.found_app_confirm_left);
        TextView right = view.findViewById(R.id.found_app_confirm_right);
        String leftText = args.getString(KEY_OK);
        left.setText(TextUtils.isEmpty(leftText) ? getString(R.string.found_app_confirm_ok) : leftText);
        left.setOnClickListener(v -> answer(true));
        boolean twoButtons = args.containsKey(KEY_CANCEL);
        String rightText = args.getString(KEY_CANCEL);
        right.setText(TextUtils.isEmpty(rightText) ? getString(R.string.found_app_confirm_cancel) : rightText);
        right.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        right.setOnClickListener(v -> answer(false));
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        deliver(false);
    }

    private void answer(boolean leftBtn) {
        deliver(leftBtn);
        dismissDialog();
    }

    private void deliver(boolean leftBtn) {
        if (answered) {
            return;
        }
        answered = true;
        String tag = arguments().getString(KEY_TAG, "");
        Fragment parent = getParentFragment();
        if (parent instanceof ConfirmDialogListener) {
            ((ConfirmDialogListener) parent).confirmDialogResult(tag, leftBtn);
        } else if (getActivity() instanceof ConfirmDialogListener) {
            ((ConfirmDialogListener) getActivity()).confirmDialogResult(tag, leftBtn);
        }
    }

    private Bundle arguments() {
        Bundle args = getArguments();
        return args == null ? new Bundle() : args;
    }

    private String tagString(String prefix, String tag) {
        Context context = requireContext();
        int id = context.getResources().getIdentifier(prefix + tag, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
