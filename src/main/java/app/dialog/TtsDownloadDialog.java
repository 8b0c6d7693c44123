/*
 * Shows a dialog with a single close control that calls TtsListener.clickClose and then dismisses.
 * showTtsDownloadToast returns null for a null listener or a finishing or destroyed activity.
 * Otherwise it shows the dialog, which back can cancel but a touch outside cannot. A mask covers
 * the layout in night mode.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;

public class TtsDownloadDialog extends Dialog {


    public TtsDownloadDialog(Activity context, TtsListener ttsListener) {
        super(context, R.style.dialog);
        setContentView(R.layout.module_view_tts_download_toast);
        ((ImageView) findViewById(com.beizi.ad.R.id.iv_close)).setOnClickListener(v -> onCloseClicked(ttsListener, v));
        setCanceledOnTouchOutside(false);
        updateMask();
    }


    private void updateMask(){
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // Reads the current setting only once, at construction.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_mask).setVisibility(View.GONE);
        }
    }
    private void onCloseClicked(TtsListener listener, View v) {
        // The listener is not null-checked here; only the static show method guarantees it.
        listener.clickClose();
        this.dismiss();
    }


    private static boolean isActivityInvalid(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public static TtsDownloadDialog showTtsDownloadToast(Activity context, TtsListener ttsListener) {
        if (isActivityInvalid(context)) return null;
        if (ttsListener == null) return null;
        TtsDownloadDialog recommendBookDS = new TtsDownloadDialog(context, ttsListener);
        // Back-key cancel dismisses without calling clickClose.
        recommendBookDS.setCancelable(true);
        recommendBookDS.setCanceledOnTouchOutside(false);
        recommendBookDS.show();
        return recommendBookDS;
    }

    public interface TtsListener {
        void clickClose();
    }

}
