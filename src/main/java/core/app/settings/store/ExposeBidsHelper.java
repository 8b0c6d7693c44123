package core.app.settings.store;

import android.text.TextUtils;

import java.util.Map;

import core.base.kv.KVStore;

/** The exit-recommended books shown as often as allowed: sent so the server offers others. */
public final class ExposeBidsHelper {
    private ExposeBidsHelper() {
    }

    /** Ids joined by commas ("" for none). */
    public static String getIgnoreBids() {
        ExitBookExposureStore store = KVStore.instance.get(ExitBookExposureStore.class);
        int max = store.getMaxExposeCount();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : store.getExposeCounts().entrySet()) {
            int count;
            try {
                count = Integer.parseInt(e.getValue());
            } catch (NumberFormatException ex) {
                continue;
            }
            if (max > 0 && count >= max && !TextUtils.isEmpty(e.getKey())) {
                if (sb.length() > 0) sb.append(',');
                sb.append(e.getKey());
            }
        }
        return sb.toString();
    }
}
