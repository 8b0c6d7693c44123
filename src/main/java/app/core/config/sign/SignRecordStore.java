package app.core.config.sign;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Per user, the day the reading page last offered the sign-in sheet (yyyy-MM-dd) and whether the
 * user signed in from it (then the sheet is not offered again).
 */
public final class SignRecordStore {
    static final String PREFIX_DATE = "sign_record_date_";
    static final String PREFIX_SIGNED = "sign_record_signed_";

    /** One user's record. */
    public static class Record {
        public String lastSignDate = "";
        public boolean signed;
    }

    private SignRecordStore() {
    }

    private static DefaultKV kv() {
        Context context = EvveZaApplication.getContext();
        return context == null ? null : DefaultKV.getInstance(context);
    }

    /** True when the user has signed in through the sheet (it is not offered again). */
    public static boolean hasRecord(String userKey) {
        DefaultKV kv = kv();
        return kv != null && kv.getValue(PREFIX_SIGNED + key(userKey), false);
    }

    /** The user's record; an empty one when nothing is stored. */
    public static Record getRecord(String userKey) {
        Record record = new Record();
        DefaultKV kv = kv();
        if (kv != null) {
            record.lastSignDate = kv.getValue(PREFIX_DATE + key(userKey), "");
            record.signed = kv.getValue(PREFIX_SIGNED + key(userKey), false);
        }
        return record;
    }

    /** The sheet was shown to the user on date (yyyy-MM-dd). */
    public static void saveShown(String userKey, String date) {
        DefaultKV kv = kv();
        if (kv != null) kv.putValue(PREFIX_DATE + key(userKey), date == null ? "" : date);
    }

    /** The user signed in through the sheet. */
    public static void saveSigned(String userKey) {
        DefaultKV kv = kv();
        if (kv != null) kv.putValue(PREFIX_SIGNED + key(userKey), true);
    }

    private static String key(String userKey) {
        return TextUtils.isEmpty(userKey) ? "guest" : userKey;
    }
}
