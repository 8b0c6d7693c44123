/*
 * Shows a recommended book as a single tappable image. Tapping it dismisses the dialog and hands
 * the same bean to onSelect, while the close icon or an outside touch only dismisses. show()
 * returns null for a finishing or destroyed activity; otherwise it builds the dialog and displays
 * it only if DialogManager2 allows. Every dismiss() also removes the dialog from DialogManager2.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;

import app.main.reader.data.setting.ReadSettingManager;
import app.config2.DialogManager2;
import app.core.reader.util.image.ImageLoader;

public class RecommendBookDialog extends Dialog {

    public interface RecommendBookCallback {
        void onSelect(BookShelfRecommend._$6Bean.ListBeanXXXX bean);
    }

    public RecommendBookDialog(Context context, BookShelfRecommend._$6Bean.ListBeanXXXX bean, final RecommendBookCallback newUserDlgListener) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        // Any exception from the night-mode lookup or view changes is printed, and construction
        // continues.
        try {
            ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
            if (info == null || !info.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
                findViewById(R.id.dialog_top_mask).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
                findViewById(R.id.dialog_top_mask).setVisibility(View.VISIBLE);
                // In night mode the close icon is also dimmed to half opacity.
                findViewById(R.id.iv_close_dialog).setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout's main block and title row are hidden, leaving the image and close icon as
        // the visible content.
        findViewById(R.id.ll_main).setVisibility(View.GONE);
        findViewById(R.id.rl_title).setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_active);
        // The image is loaded from the bean's URL through ImageLoader.
        ImageLoader.load(imageView, bean.getImageUrl());
        imageView.setOnClickListener(view -> onActiveClick(newUserDlgListener, bean, view));
        findViewById(R.id.iv_close_dialog).setOnClickListener(view -> onCloseClick(view));
    }

    private void onActiveClick(RecommendBookCallback newUserDlgListener, BookShelfRecommend._$6Bean.ListBeanXXXX bean, View view) {
        dismiss();
        if (newUserDlgListener != null) {
            newUserDlgListener.onSelect(bean);
        }
    }

    private static boolean isActivityInvalid(Activity mActivity) {
        // Null counts as invalid, so show() never builds a dialog for a missing, finishing or
        // destroyed activity.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public static RecommendBookDialog show(Activity context, BookShelfRecommend._$6Bean.ListBeanXXXX bean, RecommendBookCallback messageDlgListener) {
        if (isActivityInvalid(context)) {
            return null;
        }
        RecommendBookDialog messageDialog = new RecommendBookDialog(context, bean, messageDlgListener);
        messageDialog.setCancelable(true);
        if (DialogManager2.getInstance().canShowDialog(messageDialog, context)) {
            messageDialog.show();
        }
        // Returned even when DialogManager2 held the dialog back.
        return messageDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.recommend_book_dlg;
    }
}
