package com.evveza.common.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that ends with a result of type T. A subclass supplies its content view and
 * binds it; the window size, outside-touch cancelling and dimming come from the overridable
 * hooks. {@link #dismissAllowingStateLoss(Object)} closes the dialog and hands the result to the
 * {@link OnDismissListener}; closing it any other way (back, outside touch) gives no result.
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {

    public interface OnDismissListener<T> {
        void onDismiss(T result);
    }

    private OnDismissListener<T> onDismissListener;

    /** The content view, made by {@link #onCreateContentView}. */
    public abstract View onCreateContentView(LayoutInflater inflater);

    /** Finds and binds the content's views. */
    public abstract void initView(View viewRoot);

    /** Reads the fragment arguments; runs before the view is made. */
    public void initIntentData() {
    }

    public boolean canceledOnTouchOutside() {
        return false;
    }

    public int width() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int height() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** True to leave what is behind the dialog undimmed. */
    public boolean backGroundTransparent() {
        return false;
    }

    public BaseDialogFragment<T> setOnDismissListener(OnDismissListener<T> listener) {
        this.onDismissListener = listener;
        return this;
    }

    /**
     * Shows the dialog under its class name, unless it is already added or the host has saved
     * its state.
     */
    public void show(FragmentManager manager) {
        if (manager == null || isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getName());
    }

    public void dismissAllowingStateLoss(T result) {
        dismissAllowingStateLoss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(result);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        initIntentData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width(), height());
            if (backGroundTransparent()) {
                window.setDimAmount(0f);
            }
        }
    }
}
