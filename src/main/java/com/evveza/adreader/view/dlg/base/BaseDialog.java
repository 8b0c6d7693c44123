package com.evveza.adreader.view.dlg.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's full-window prompt dialogs (pull activity, push guide). Each subclass
 * inflates its own layout in onCreateView and sizes its window in onStart.
 */
public class BaseDialog extends DialogFragment {
}
