/*
 * Shows a confirmation dialog with a message and confirm, cancel and close controls. Each control
 * calls its matching Callback2 method when a callback was given, then closes the dialog through
 * dismissDialog. showDialog only builds the dialog and records it in the static instance field, so
 * the caller still has to call show(). Both dismissDialog and onStop clear instance only when it
 * still points at the closing dialog, so the field refers only to a dialog that is still open. A
 * dim mask covers the layout when the reader's night setting is on.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;

public class HistoryDeleteDialog extends Dialog {
    /**
     * Holds the dialog most recently built by showDialog. Every button closes its own dialog
     * and clears this field only if it still holds that dialog.
     */
    public static HistoryDeleteDialog instance;

    public HistoryDeleteDialog(Context context, HistoryDeleteDialog.Callback2 callback,String message){
        super(context, R.style.dialog);
        // The content view has to be set before the findViewById lookups below, because each
        // lookup searches this layout.
        setContentView(R.layout.read_history_delete_dlg);
        setCanceledOnTouchOutside(true);

        ImageView ivClose= findViewById(com.beizi.ad.R.id.iv_close);
        TextView tv_notice = this.findViewById(R.id.tv_notice);
        TextView delete = this.findViewById(R.id.button_download);
        TextView cancel = this.findViewById(R.id.button_cancel);
        tv_notice.setText(message);
        delete.setOnClickListener((View v) -> this.onConfirmClicked(callback, v));

        cancel.setOnClickListener((View v) -> this.onCancelClicked(callback, v));
        ivClose.setImageResource(R.drawable.vector_dialog_close);
        ivClose.setOnClickListener(v->onCloseClicked(callback,v));
        View dialog_mask = this.findViewById(R.id.dialog_mask);
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();

        if (readSettingInfo != null && readSettingInfo.isNight()) {
            dialog_mask.setVisibility(View.VISIBLE);
        }else {
            dialog_mask.setVisibility(View.GONE);
        }
    }
    
    private void onCloseClicked(Callback2 callback, View v) {
        if(callback!=null){
            callback.onClose();
        }
        dismissDialog();
    }

    private void onConfirmClicked(HistoryDeleteDialog.Callback2 callback, View v) {
        if (callback != null) {
            callback.okClick();
        }
        dismissDialog();
    }

    /**
     * Does not call show(). A second call replaces instance even while the earlier dialog is still
     * open, and that earlier dialog then leaves the field alone when it closes.
     */
    public static HistoryDeleteDialog showDialog(Context context, HistoryDeleteDialog.Callback2 callback,String message) {
        instance = new HistoryDeleteDialog(context,callback,message);
        instance.setCancelable(true);
        return instance;
    }

    private void onCancelClicked(Callback2 callback, View view) {
        if (callback != null) {
            callback.cancelClick();
        }
        dismissDialog();
    }

    public void dismissDialog() {
        dismiss();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Covers closes that skip dismissDialog, such as the back key or a touch outside, which call
     * no Callback2 method.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (instance == this) {
            instance = null;
        }
    }


    public interface Callback2{
        void okClick();
        void cancelClick();
        void onClose();
    }
}
