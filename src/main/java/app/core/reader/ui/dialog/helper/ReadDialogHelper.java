package app.core.reader.ui.dialog.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.view.dlg.ReadAddBookDialog;

/**
 * Shows the reading page's prompts, one of a kind at a time: a prompt already shown (or being
 * added) is not shown again, and none is shown on a screen whose state is already saved.
 */
public final class ReadDialogHelper {
    static final String TAG_ADD_BOOK = "read_add_book";
    private static final ReadDialogHelper INSTANCE = new ReadDialogHelper();

    private ReadDialogHelper() {
    }

    public static ReadDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The add-to-shelf prompt: title, the confirm / cancel texts (empty: the dialog's own) and an
     * icon (0: none). Returns the dialog shown, null when it was not shown.
     */
    public ReadAddBookDialog showAddBookDialog(FragmentManager fm, String title, String confirmText,
                                               String cancelText, int iconRes, ReadAddBookDialog.Listener listener) {
        if (fm == null || fm.isStateSaved() || fm.isDestroyed()) return null;
        Fragment shown = fm.findFragmentByTag(TAG_ADD_BOOK);
        if (shown != null && shown.isAdded()) return null;
        ReadAddBookDialog dialog = ReadAddBookDialog.newInstance(title, confirmText, cancelText, iconRes)
                .setListener(listener);
        dialog.showNow(fm, TAG_ADD_BOOK);
        return dialog;
    }
}
