package core.app.reader.view.dialog.helper;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.view.dlg.AppTipDialog;

/** Shows the main screen's tip and login dialogs (one of each at a time). */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();
    static final String LOGIN_TAG = "login_guide_dialog";

    /** The user chose to log in (tag: where it was offered). */
    public interface OnLoginListener {
        void onLogin(String tag);
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    /** A tip (style 0: confirm and cancel, 1: confirm only). */
    public AppTipDialog showTipDialog(FragmentManager fm, String tips, String title, String confirmText, int style,
                                      AppTipDialog.OnTipClickListener listener) {
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag(AppTipDialog.TAG) != null) return null;
        AppTipDialog dialog = AppTipDialog.newInstance(tips, title, confirmText, style);
        dialog.setOnTipClickListener(listener);
        dialog.show(fm, AppTipDialog.TAG);
        return dialog;
    }

    /** Offers the login (coins and reading time are kept for an account). */
    public AppTipDialog showLoginDialog(FragmentManager fm, OnLoginListener listener) {
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag(LOGIN_TAG) != null) return null;
        AppTipDialog dialog = AppTipDialog.newInstance("登录后金币和阅读记录不丢失", "登录领福利", "去登录", 0);
        dialog.setOnTipClickListener(new AppTipDialog.OnTipClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (listener != null) listener.onLogin("login_guide");
            }

            @Override
            public void onViewCreate() {
            }
        });
        dialog.show(fm, LOGIN_TAG);
        return dialog;
    }
}
