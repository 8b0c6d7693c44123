/*
 * Asks whether to jump to the last saved reading position, naming the chapter in bold dark text
 * inside the prompt. show() builds the dialog but displays it only if
 * DialogManager2.canShowDialog() allows it. dismiss() is overridden so that every close also
 * removes the dialog from DialogManager2. Both buttons dismiss first and then call onCancel or
 * onJump, and back and outside touch are disabled.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;
import app.config2.DialogManager2;

public class JumpToProgressDialog extends Dialog {
    private View mask;

    public interface JumpToProgressCallback {
        void onCancel();

        void onJump();
    }

    public JumpToProgressDialog(Activity activity, String chapterName, final JumpToProgressCallback jumpListener) {
        super(activity, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        mask = findViewById(R.id.dialog_mask);
        updateMaskVisibility(activity);
        // The fixed text before chapterName is 11 characters and the fixed text after it is 9. The
        // span indices below rely on these lengths.
        String notice = "检测到您上次阅读进度为" + chapterName + "是否跳转到该进度？";
        SpannableString builder = new SpannableString(notice);
        ForegroundColorSpan ssp = new ForegroundColorSpan(activity.getResources().getColor(R.color.black333));
        // The span runs from 11 to length minus 9, which covers exactly chapterName. For a
        // 3-character name the notice is 23 characters and both spans cover [11, 14). Changing
        // either fixed text means updating these offsets.
        builder.setSpan(ssp, 11, notice.length() - 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 11, notice.length() - 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_notice)).setText(builder);
        findViewById(R.id.bt_cancel).setOnClickListener(view -> onCancelClick(jumpListener, view));
        findViewById(R.id.bt_jump).setOnClickListener(view -> onJumpClick(jumpListener, view));
    }

    private void updateMaskVisibility(Context context) {
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info == null || !info.isNight()) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismiss runs before the callback, so the dialog has already left DialogManager2 when
     * onCancel or onJump reacts.
     */
    private void onCancelClick(JumpToProgressCallback jumpListener, View view) {
        dismiss();
        jumpListener.onCancel();
    }

    private void onJumpClick(JumpToProgressCallback jumpListener, View view) {
        dismiss();
        jumpListener.onJump();
    }

    /**
     * Builds the dialog and shows it when DialogManager2 lets it (otherwise it waits in its queue).
     */
    public static JumpToProgressDialog show(Activity activity, String chapterName, final JumpToProgressCallback listenPermissionExpireListener) {
        JumpToProgressDialog dialog = new JumpToProgressDialog(activity, chapterName, listenPermissionExpireListener);
        dialog.setCancelable(false);
        // The dialog is returned even when it was not shown, so the caller can keep hold of it.
        if (DialogManager2.getInstance().canShowDialog(dialog, activity)) dialog.show();
        return dialog;
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.jump_to_cloudy_progress_dlg;
    }
}
