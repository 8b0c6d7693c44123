/*
 * Confirms a bookshelf delete. show() builds the dialog and stores it in the static instance
 * field, and the caller then displays it. Confirm runs the callback, shows a success toast and
 * closes. Cancel and the close icon both log the same analytics click and close. Every close
 * clears instance, through dismissDialog() or onStop(), but only while instance still points at
 * this dialog, so an older dialog closing late cannot wipe a newer one.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import java.util.HashMap;

import app.main.reader.data.setting.ReadSettingManager;
import app.bi.BiStoreEngine;
import app.core.main.widget.ToastUtil;

public class BookShelfDeleteDialog extends Dialog {


    /**
     * Holds the latest dialog built by show(). dismissDialog() closes the dialog it is called on
     * and clears this field only if it still holds that dialog.
     */
    public static BookShelfDeleteDialog instance;


    public BookShelfDeleteDialog(Context context, DeleteCallback dialogCallback) {
        super(context, R.style.dialog);
        setContentView(R.layout.book_shelf_delete_dlg);
        // Touching outside also dismisses. That path skips dismissDialog(), so onStop() is what
        // clears instance then.
        setCanceledOnTouchOutside(true);
        ImageView closeButton = (ImageView) findViewById(com.beizi.ad.R.id.iv_close);
        TextView confirmButton = (TextView) findViewById(R.id.button_download);
        TextView cancelButton = (TextView) findViewById(R.id.button_cancel);
        confirmButton.setOnClickListener(view -> {
            onConfirmDelete(dialogCallback, view);
        });
        cancelButton.setOnClickListener(view -> {
            onCancelClick(view);
        });
        closeButton.setImageResource(R.drawable.vector_dialog_close);
        closeButton.setOnClickListener(view -> {
            onCloseClick(view);
        });
        // The mask overlays the dialog only in night reading mode. Missing setting info counts as
        // day mode.
        View maskView = findViewById(R.id.dialog_mask);
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info != null && info.isNight()) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private void onConfirmDelete(DeleteCallback callback, View view) {
        if (callback != null) {
            callback.onConfirm();
        }
        // The toast appears whether or not a callback was given, since nothing here checks what
        // onConfirm() did.
        ToastUtil.show(EvveZaApplication.getContext(), "删除成功", 1);
        dismissDialog();
    }


    public interface DeleteCallback {
        void onConfirm();
    }

    /**
     * Does not call show(). The returned dialog is also reachable through instance until it is
     * closed.
     */
    public static BookShelfDeleteDialog show(Context context, DeleteCallback dialogCallback) {
        instance = new BookShelfDeleteDialog(context, dialogCallback);
        instance.setCancelable(true);
        return instance;
    }

    private void onCancelClick(View view) {
        BiStoreEngine biEngine = BiStoreEngine.getInstance();
        biEngine.logEvent("20-15-3", "click", new HashMap());
        dismissDialog();
    }

    private void onCloseClick(View view) {
        BiStoreEngine biEngine = BiStoreEngine.getInstance();
        biEngine.logEvent("20-15-3", "click", new HashMap());
        dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance == this) {
            instance = null;
        }
    }

    public void dismissDialog() {
        dismiss();
        if (instance == this) {
            instance = null;
        }
    }
}
