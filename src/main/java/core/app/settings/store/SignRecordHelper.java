package core.app.settings.store;

import com.evveza.common.util.Util;

import core.base.kv.KVStore;

/** Reads and stores the users' seven-day sign-in records (SignConfigStore). */
public final class SignRecordHelper {
    /** Days of the seven-day sign-in. */
    static final int SIGN_DAYS = 7;

    private SignRecordHelper() {
    }

    private static SignConfigStore store() {
        return KVStore.instance.get(SignConfigStore.class);
    }

    /** The user's record (a new one the first time; stored with saveRecord). */
    public static synchronized SignConfigStore.SignRecord getRecord(String userId) {
        String key = userId == null ? "" : userId;
        SignConfigStore.SignRecord record = store().records().get(key);
        if (record == null) {
            record = new SignConfigStore.SignRecord();
            store().records().put(key, record);
        }
        if (record.lastShowDate == null) record.lastShowDate = "";
        return record;
    }

    public static synchronized void saveRecord(String userId) {
        SignConfigStore.SignRecord record = getRecord(userId);
        if (record.levelId >= SIGN_DAYS) record.finished = true;
        store().save();
    }

    /** All seven days are signed. */
    public static boolean isSignFinished(String userId) {
        SignConfigStore.SignRecord record = getRecord(userId);
        return record.finished || record.levelId >= SIGN_DAYS;
    }

    /**
     * The sign-in popup shows now for the user: false when it showed today already; else today
     * becomes the record's last show date and the show count grows.
     */
    public static synchronized boolean markShown(String userId) {
        SignConfigStore.SignRecord record = getRecord(userId);
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(record.lastShowDate)) return false;
        record.lastShowDate = today;
        store().setShowCount(store().getShowCount() + 1);
        return true;
    }

    /** How often the sign-in popup was shown. */
    public static int getShowCount() {
        return store().getShowCount();
    }
}
