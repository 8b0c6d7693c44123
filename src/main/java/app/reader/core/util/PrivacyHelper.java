package app.reader.core.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.ui.user.login.PrivacyDialog;

/**
 * Asks for the privacy consent again (the privacy dialog) on a screen; from names the screen for
 * the statistics (3: the reading page). Not shown twice at once, nor on a closing screen.
 */
public final class PrivacyHelper {

    private PrivacyHelper() {
    }

    /** Returns whether the dialog was shown. */
    public static boolean show(Activity activity, int from) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) return false;
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag(PrivacyDialog.class.getName()) != null) return false;
        PrivacyDialog.showDialog(fm, 0, from);
        return true;
    }
}
