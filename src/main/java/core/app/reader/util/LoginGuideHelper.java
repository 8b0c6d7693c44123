package core.app.reader.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.view.dlg.AppTipDialog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import app.bi.AppPrefs;
import core.app.reader.view.dialog.helper.DialogHelper;

/**
 * The login guide for tourists: on the shelf (1) or store side (2), once a day, and after a reward
 * (the coins are kept only for a logged-in account).
 */
public final class LoginGuideHelper {
    /** A guide is on screen. */
    public static volatile boolean showing;

    private LoginGuideHelper() {
    }

    /** Shows the guide when the user is a tourist and it was not shown today at that place. */
    public static boolean tryShowGuide(Activity activity, int place) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || showing) return false;
        if (AppPrefs.isBindStatusBound()) return false;
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        String key = "key_login_guide_date_" + place;
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(kv.getValue(key, ""))) return false;
        kv.putValue(key, today);
        AppTipDialog dialog = DialogHelper.getInstance().showLoginDialog(((FragmentActivity) activity).getSupportFragmentManager(), tag -> {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).userLoginEvent(tag);
            }
        });
        if (dialog == null) return false;
        showing = true;
        dialog.setOnDismissed(() -> showing = false);
        return true;
    }

    /** After a reward: a tourist is offered the login (place 1 shelf, 2 store, 0 elsewhere). */
    public static void onRewardSuccess(Activity activity, int place) {
        if (place > 0) tryShowGuide(activity, place);
    }
}
