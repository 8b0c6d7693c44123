package app.reader.core.ui.shelf.base;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.config2.AppInfo;
import app.core.welfare.sign.SignConfig;

/**
 * Reading-related state shared by the shelf, the store and the reading page (reached through
 * ServiceLocator): the saved sign-in offer, and two helpers, dp sizes and whether a book is a
 * local (imported) one.
 */
public class ReadStatsReporter {

    /** Local books imported from files get ids from here up. */
    public static final int LOCAL_BOOK_ID_START = 60000000;

    static final String KEY_SIGN_CONFIG = "key_read_sign_config";

    private SignConfig signConfig;

    /** The saved sign-in offer; an empty one when none was saved. */
    public synchronized SignConfig getSignConfig() {
        if (signConfig == null) {
            String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_SIGN_CONFIG, "");
            if (!TextUtils.isEmpty(json)) {
                signConfig = AppInfo.fromJson(json, SignConfig.class);
            }
            if (signConfig == null) {
                signConfig = new SignConfig();
            }
        }
        return signConfig;
    }

    /** Keeps the offer (also across restarts). */
    public synchronized void saveSignConfig(SignConfig config) {
        signConfig = config;
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_SIGN_CONFIG, AppInfo.toJson(config));
    }

    /** Id of the sign-in offer the reader is in, sent with sign requests. */
    public int getSessionId() {
        return getSignConfig().getId();
    }

    /** value dp in pixels. */
    public static int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** Whether the book was imported from a file on the device. */
    public static boolean isBookLocal(int bookId) {
        return bookId >= LOCAL_BOOK_ID_START;
    }
}
