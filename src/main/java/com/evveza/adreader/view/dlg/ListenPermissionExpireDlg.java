/*
 * create builds the dialog and shows it. onCreate then fills a column of rows from
 * ReadDialogViews: a heading chosen by code, the book name and three tappable rows. The VIP and
 * close rows dismiss first, then call the listener. The reward-video row leaves the dialog open
 * and hands it to the listener. Back or an outside tap reaches onClose through the cancel
 * listener.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * Shown when listening stops for lack of permission (the player's code): become VIP, or watch a
 * reward video for unlockMinutes of listening to the book. The choice goes to the listener;
 * closing it without a choice tells onClose.
 */
public class ListenPermissionExpireDlg extends Dialog {
    /**
     * The only code with its own heading; any other code shows the expired heading.
     */
    static final int CODE_FREE_TIME_USED = 1;

    /** What the dialog asks of the reading screen. */
    public interface ListenPermissionListener {
        void clickOpenVipButton();

        void clickRewardVideo(ListenPermissionExpireDlg dialog);

        void onClose();
    }

    private final BookShelfItem book;
    private final int unlockMinutes;
    private final long code;
    private final ListenPermissionListener listener;

    /**
     * Package-private, so code outside this package builds the dialog through create.
     */
    ListenPermissionExpireDlg(@NonNull Activity activity, BookShelfItem book, int unlockMinutes, long code,
                              ListenPermissionListener listener) {
        super(activity);
        this.book = book;
        this.unlockMinutes = unlockMinutes;
        this.code = code;
        this.listener = listener;
    }

    /** Builds the dialog for book and shows it. */
    public static ListenPermissionExpireDlg create(Activity activity, BookShelfItem book, int unlockMinutes, long code,
                                                   ListenPermissionListener listener) {
        ListenPermissionExpireDlg dialog = new ListenPermissionExpireDlg(activity, book, unlockMinutes, code, listener);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onClose();
        });
        // A finishing activity gets the dialog back unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ReadDialogViews.column(getContext());
        ReadDialogViews.add(root, code == CODE_FREE_TIME_USED ? "今日免费听书时长已用完" : "听书权限已过期", 18, 0xFF333333, null);
        if (book != null) {
            // Shown only when a book was given; the heading and buttons do not depend on it.
            ReadDialogViews.add(root, "《" + book.getBookName() + "》", 15, 0xFF666666, null);
        }
        ReadDialogViews.add(root, "开通会员 畅听全部", 16, 0xFFFF6A3D, v -> {
            dismiss();
            if (listener != null) listener.clickOpenVipButton();
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "看视频 免费听" + unlockMinutes + "分钟", 16, 0xFFFF6A3D, v -> {
            // No dismiss here: the dialog stays up and the listener receives it, so it decides
            // when to close it.
            if (listener != null) listener.clickRewardVideo(this);
        }).setId(android.R.id.button2);
        ReadDialogViews.add(root, "关闭", 15, 0xFF999999, v -> {
            // dismiss() does not fire the cancel listener, so this row calls onClose itself. Each
            // way of closing without a choice reaches onClose once.
            dismiss();
            if (listener != null) listener.onClose();
        }).setId(android.R.id.button3);
        setContentView(root);
    }
}
