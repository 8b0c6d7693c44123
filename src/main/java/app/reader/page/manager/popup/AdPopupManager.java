package app.reader.page.manager.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evveza.adreader.model.BookShelfItem;

import app.bi.AppPrefs;

/**
 * A popup the reading page shows over its bottom for an offer about ads (e.g. the VIP privilege
 * popup): the subclass builds its view for the book; show puts it up (once; again replaces the
 * view), dismiss takes it down, and back on the screen (onResume) it goes away when the reader
 * has become VIP meanwhile (the offer no longer applies).
 */
public abstract class AdPopupManager {
    protected PopupWindow popupWindow;

    /** The popup's content for the book. */
    protected abstract View createView(Activity activity, BookShelfItem book);

    public void show(Activity activity, BookShelfItem book) {
        if (activity == null || activity.isFinishing() || book == null) return;
        dismiss();
        View content = createView(activity, book);
        if (content == null) return;
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        View anchor = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /** The screen is back in front. */
    public void onResume(Activity activity) {
        if (AppPrefs.isVipActive()) dismiss();
    }
}
