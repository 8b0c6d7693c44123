/*
 * Shows a title and a message with cancel and OK buttons, and reports the choice as a boolean:
 * false for cancel, true for OK, delivered after the dialog is dismissed. A null callback is
 * allowed. show4() builds and displays the dialog without returning a reference.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sgswh.dashen.R;

public class MessageDialog extends Dialog {

    public interface MessageDialogCallback {
        void onResult(boolean yes);
    }

    public MessageDialog(Context context, String title, String toast, final MessageDialogCallback messageDlgListener) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        // Outside touches do not close it. setCancelable is never called, though, so the back key
        // can still cancel it, and no onResult call follows.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.toast)).setText(toast);
        ((TextView) findViewById(com.beizi.ad.R.id.title)).setText(title);
        findViewById(com.evveza.ad.R.id.cancel).setOnClickListener(view -> onCancelClick(messageDlgListener, view));
        findViewById(R.id.ok).setOnClickListener(view -> onOkClick(messageDlgListener, view));
    }

    private void onCancelClick(MessageDialogCallback messageDlgListener, View view) {
        dismiss();
        if (messageDlgListener != null) {
            messageDlgListener.onResult(false);
        }
    }

    private void onOkClick(MessageDialogCallback messageDlgListener, View view) {
        dismiss();
        if (messageDlgListener != null) {
            messageDlgListener.onResult(true);
        }
    }

    public static void show4(Context context, String title, String toast, MessageDialogCallback messageDlgListener) {
        new MessageDialog(context, title, toast, messageDlgListener).show();
    }

    public int getLayoutId() {
        return R.layout.message_cancel_user_dlg;
    }
}
