/*
 * Asks the user to confirm deleting a cloud book and reports the choice through one of three
 * callback methods: okClick for confirm, cancelClick for cancel and onClose for the close icon.
 * Each is followed by dismiss(). show() builds the dialog, makes it non-cancelable and displays it
 * at once. With outside touch also disabled, these three buttons are the only ways to close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;

public class DeleteCloudyBookDialog extends Dialog {
    private View mask;

    public interface DeleteCloudyBookCallback {
        void cancelClick();

        void okClick();

        void onClose();
    }

    public DeleteCloudyBookDialog(Context context, final DeleteCloudyBookCallback downloadListenBookResourceListener) {
        super(context, R.style.dialog);
        // getLayoutId() is public and is called during construction, so a subclass override picks
        // the layout before that subclass's own fields are set.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        ImageView closeButton = (ImageView) findViewById(com.beizi.ad.R.id.iv_close);
        mask = findViewById(R.id.dialog_mask);
        updateMaskVisibility(context);
        Button confirmButton = (Button) findViewById(R.id.button_download);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        confirmButton.setOnClickListener(view -> onOkClick(downloadListenBookResourceListener, view));
        cancelButton.setOnClickListener(view -> onCancelClick(downloadListenBookResourceListener, view));
        closeButton.setOnClickListener(view -> onCloseClick(downloadListenBookResourceListener, view));
    }

    /**
     * Shows the overlay mask only in night reading mode, and missing setting info leaves it
     * hidden. The context argument is not read.
     */
    private void updateMaskVisibility(Context context) {
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info == null || !info.isNight()) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
        }
    }

    private void onOkClick(DeleteCloudyBookCallback listenBookPermissionCallback, View view) {
        listenBookPermissionCallback.okClick();
        dismiss();
    }

    private void onCancelClick(DeleteCloudyBookCallback listenBookPermissionCallback, View view) {
        if (listenBookPermissionCallback != null) {
            listenBookPermissionCallback.cancelClick();
        }
        dismiss();
    }

    private void onCloseClick(DeleteCloudyBookCallback listenBookPermissionCallback, View view) {
        if (listenBookPermissionCallback != null) {
            listenBookPermissionCallback.onClose();
        }
        dismiss();
    }

    public static DeleteCloudyBookDialog show(Context context, DeleteCloudyBookCallback downloadListenBookResourceListener) {
        DeleteCloudyBookDialog messageDialog = new DeleteCloudyBookDialog(context, downloadListenBookResourceListener);
        // Back presses are ignored as well, so the user must pick one of the buttons.
        messageDialog.setCancelable(false);
        messageDialog.show();
        return messageDialog;
    }

    public int getLayoutId() {
        return R.layout.delete_cloudy_book_dlg;
    }
}
