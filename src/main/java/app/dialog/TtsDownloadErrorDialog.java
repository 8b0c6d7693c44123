/*
 * Shows a download-error dialog with close and re-download controls; each control calls its
 * TtsErrorListener method and then dismisses. showErrorToast returns null for a null listener or a
 * finishing or destroyed activity. Otherwise it shows the dialog, which back can cancel but a
 * touch outside cannot. A mask covers the layout when the reader is in night mode.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;

public class TtsDownloadErrorDialog extends Dialog {


    public TtsDownloadErrorDialog(Activity context, TtsErrorListener ttsListener) {
        super(context, R.style.dialog);
        setContentView(R.layout.module_view_tts_download_error_toast);
        findViewById(com.beizi.ad.R.id.iv_close).setOnClickListener(v -> onCloseClicked(ttsListener, v));
        findViewById(R.id.rv_re_download).setOnClickListener(v -> onReloadClicked(ttsListener, v));
        setCanceledOnTouchOutside(false);
        updateMask();
    }


    private void updateMask(){
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_mask).setVisibility(View.GONE);
        }
    }

    private void onCloseClicked(TtsErrorListener listener, View v) {
        // Calls the listener before dismissing, without a null check; a listener is only
        // guaranteed through showErrorToast.
        listener.clickClose();
        this.dismiss();
    }

    private static boolean isActivityInvalid(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    private void onReloadClicked(TtsErrorListener listener, View v) {
        // Same order as close: clickReload runs first, then the dialog closes.
        listener.clickReload();
        this.dismiss();
    }

    public static TtsDownloadErrorDialog showErrorToast(Activity context, TtsErrorListener ttsListener) {
        if (isActivityInvalid(context)) return null;
        if (ttsListener == null) return null;
        TtsDownloadErrorDialog recommendBookDS = new TtsDownloadErrorDialog(context, ttsListener);
        // Back-key cancel closes the dialog without calling either listener method.
        recommendBookDS.setCancelable(true);
        recommendBookDS.setCanceledOnTouchOutside(false);
        recommendBookDS.show();
        return recommendBookDS;
    }

    public interface TtsErrorListener {
        void clickClose();
        void clickReload();
    }

}
