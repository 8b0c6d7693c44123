package app.core.report.reward;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.bi.BiStoreEngine;

/**
 * A reward video of the reading page paid out: counted for the day (DefaultKV) and reported to
 * the app's event log with the day's count.
 */
public final class RewardReporter {
    static final String KEY_PREFIX = "reward_done_count_";

    private RewardReporter() {
    }

    private static String key() {
        return KEY_PREFIX + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void reportReward() {
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        int count = kv.getValue(key(), 0) + 1;
        kv.putValue(key(), count);
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        BiStoreEngine engine = BiStoreEngine.getInstance();
        engine.logEvent("reward-done", "show", engine.buildParams(0, "", params));
    }

    /** Rewards paid out today. */
    public static int getTodayCount() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(key(), 0);
    }
}
