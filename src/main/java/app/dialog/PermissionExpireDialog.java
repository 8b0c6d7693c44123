/*
 * A dialog saying a book's reading permission has expired, with cancel and jump buttons. Each
 * button dismisses, logs a click, then calls the matching PermissionExpireListener method.
 * showDialog makes it non-cancelable, shows it only when DialogManager2 allows, and logs the show
 * event afterwards. dismiss unregisters it from that manager.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.config2.DialogManager2;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * 书籍阅读权限已过期弹窗
 */
public class PermissionExpireDialog extends Dialog {
    public View maskView;

    public PermissionExpireDialog(Activity activity, PermissionExpireListener jumpListener) {
        super(activity, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        maskView = findViewById(R.id.dialog_mask);

        // The night mask is applied once at construction and is not updated while the dialog is
        // open.
        applyNightMask();

        findViewById(R.id.bt_cancel).setOnClickListener(view -> onCancelClicked(jumpListener,view));
        findViewById(R.id.bt_jump).setOnClickListener(view ->  onJumpClicked(jumpListener,view));
    }

    private void applyNightMask() {
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses first, so the listener runs after the dialog has left DialogManager2 and can open
     * another dialog.
     */
    private void onCancelClicked(PermissionExpireListener listener, View view) {
        dismiss();
        BiStoreEngine.getInstance().logEvent("13-2-2", "click", new HashMap<>());
        listener.onCancelConfirmed();
    }

    private void onJumpClicked(PermissionExpireListener listener, View view) {
        dismiss();
        BiStoreEngine.getInstance().logEvent("13-2-3", "click", new HashMap<>());
        listener.onJumpConfirmed();
    }

    /**
     * Returns null when DialogManager2 refuses. Back and outside touches are both disabled, so the
     * two buttons are the only way to close the dialog.
     */
    public static PermissionExpireDialog showDialog(Activity activity, PermissionExpireListener listenPermissionExpireListener) {
        PermissionExpireDialog dlg = new PermissionExpireDialog(activity, listenPermissionExpireListener);
        dlg.setCancelable(false);
        if (!DialogManager2.getInstance().canShowDialog(dlg, activity)) {
            return null;
        }
        dlg.show();
        BiStoreEngine.getInstance().logEvent("13-2-1", "show", new HashMap<>());
        return dlg;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.pull_cloudy_books_dlg;
    }

    public interface PermissionExpireListener {
        void onCancelConfirmed();

        void onJumpConfirmed();
    }

}
