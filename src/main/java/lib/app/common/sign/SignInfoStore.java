package lib.app.common.sign;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Each user's sign-in record (SignInfo.Record), kept in DefaultKV by user id. get gives the held
 * record (a new one when none is stored); save stores the held record after it was changed.
 */
public final class SignInfoStore {
    static final String KEY_PREFIX = "sign_info_";
    private static final Map<String, SignInfo.Record> records = new HashMap<>();

    private SignInfoStore() {
    }

    public static synchronized SignInfo.Record get(String userId) {
        String key = userId == null ? "" : userId;
        SignInfo.Record record = records.get(key);
        if (record == null) {
            String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_PREFIX + key, "");
            record = json == null || json.isEmpty() ? null : new Gson().fromJson(json, SignInfo.Record.class);
            if (record == null) record = new SignInfo.Record();
            records.put(key, record);
        }
        return record;
    }

    public static synchronized void save(String userId) {
        String key = userId == null ? "" : userId;
        SignInfo.Record record = get(key);
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_PREFIX + key, new Gson().toJson(record));
    }
}
