/*
 * Shows a short message dialog that closes itself. The constructor schedules a message on
 * dismissHandler, whose handler dismisses the dialog if it is still showing. showToast builds the
 * dialog, sets the text, blocks back-key cancel and shows it. At night the root switches to a dark
 * shadow background.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;

public class ToastDialog extends Dialog {
    public TextView messageView;
    public RelativeLayout rootLayout;

    @SuppressLint("HandlerLeak")
    public Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ToastDialog(Context context,Long miao) {
        super(context, R.style.dialog);
        setContentView(R.layout.module_view_toast);
        messageView = findViewById(com.evveza.ad.R.id.module_view_toast_message);
        rootLayout = findViewById(com.evveza.ad.R.id.module_view_toast_root);
        setCanceledOnTouchOutside(false);
        // The delay starts at construction, not at show. miao is unboxed, so it must be non-null;
        // 2000 closes after two seconds, while 0 or less falls back to 600 ms.
        if(miao>0){
            dismissHandler.sendEmptyMessageDelayed(0, miao);
        }else{
            dismissHandler.sendEmptyMessageDelayed(0, 600);
        }
        applyNightBackground();
    }
    private void applyNightBackground() {
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null) {
            boolean isNight = readSettingInfo.isNight();
            if (isNight) {
                rootLayout.setBackgroundResource(R.drawable.dlg_bg_shadow_night_10);
            }
        }
    }

    public static ToastDialog showToast(Context context,String message,Long miao) {
        ToastDialog toastDS = new ToastDialog(context,miao);
        toastDS.setMessage(message);
        toastDS.setCancelable(false);
        toastDS.show();
        return toastDS;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
