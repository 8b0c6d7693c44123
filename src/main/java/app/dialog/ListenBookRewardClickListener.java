/*
 * Click listener for the reward-video text. It captures the dialog, book, unlock minutes, callback
 * and type when it is built, and passes them to ListenBookPermissionDialog.onRewardVideoClick() on
 * each click, so every click uses the values fixed at construction.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.evveza.adreader.model.BookShelfItem;

public final class ListenBookRewardClickListener implements View.OnClickListener {
    public final ListenBookPermissionDialog dialog;
    public final Context context;
    public final BookShelfItem book;
    public final int unlockMinute;
    public final ListenBookPermissionDialog.ListenBookPermissionCallback listener;
    public final int type;

    public ListenBookRewardClickListener(ListenBookPermissionDialog listenBookPermissionDialog, Context context, BookShelfItem bookShelfItem, int unlockMinute, ListenBookPermissionDialog.ListenBookPermissionCallback listenBookPermissionCallback, int type) {
        this.dialog = listenBookPermissionDialog;
        this.context = context;
        this.book = bookShelfItem;
        this.unlockMinute = unlockMinute;
        this.listener = listenBookPermissionCallback;
        this.type = type;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view is passed along, but the dialog's handler does not read it. Network
        // checking and throttling happen inside that handler.
        this.dialog.onRewardVideoClick(this.context, this.book, this.unlockMinute, this.listener, this.type, view);
    }
}
