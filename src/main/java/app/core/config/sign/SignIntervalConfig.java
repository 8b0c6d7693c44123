package app.core.config.sign;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * How many days the reading page waits before it offers the sign-in sheet again after one was
 * shown (1: once a day). Kept in the app's key-value store; one instance through ServiceLocator.
 */
public class SignIntervalConfig {
    static final String KEY = "key_sign_dialog_interval_days";
    static final int DEFAULT_DAYS = 1;

    private Context context() {
        return EvveZaApplication.getContext();
    }

    /** The waiting time in days, at least 1. */
    public int getIntervalDays() {
        Context context = context();
        if (context == null) return DEFAULT_DAYS;
        int days = DefaultKV.getInstance(context).getValue(KEY, DEFAULT_DAYS);
        return Math.max(1, days);
    }

    /** Stores the server's interval; values below 1 mean once a day. */
    public void setIntervalDays(int days) {
        Context context = context();
        if (context != null) DefaultKV.getInstance(context).putValue(KEY, Math.max(1, days));
    }
}
