/*
 * Keyboard helpers reached through one shared Companion instance, so callers write
 * KeyboardUtil.Companion.showKeyBoard(view).
 */
package com.evveza.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers, reached as {@code KeyboardUtil.Companion}.
 */
public final class KeyboardUtil {

    public static final Companion Companion = new Companion();

    private KeyboardUtil() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Focuses the view and opens the soft keyboard for it.
         */
        public void showKeyBoard(View view) {
            if (view == null) {
                return;
            }
            // A view that is not focusable in touch mode would ignore requestFocus. showSoftInput
            // acts only for the view that has focus.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT marks the request as not coming directly from the user, so the
                // system may decline to show the keyboard.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
