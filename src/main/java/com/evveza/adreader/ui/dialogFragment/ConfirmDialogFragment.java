package com.evveza.adreader.ui.dialogFragment;

public class ConfirmDialogFragment {
}
