package app.sdk.ad.store;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import app.sdk.ad.config.bean.FaultBean;

/**
 * The end of the user's ad-free time (won by a reward video or bought with coins), and the
 * fault-compensation offer (FaultBean) the ad config last sent. Kept in DefaultKV.
 */
public final class AdEndTimeStore {
    static final String KEY_END_TIME = "ad_free_end_time";
    static final String KEY_FAULT = "ad_fault_bean";

    private AdEndTimeStore() {
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    /** Ads stay off until endMillis (a wall-clock time). */
    public static void setEndTime(long endMillis) {
        kv().putValue(KEY_END_TIME, endMillis);
    }

    public static long getEndTime() {
        return kv().getValue(KEY_END_TIME, 0L);
    }

    /** True while the ad-free time lasts. */
    public static boolean isAdFree() {
        return getEndTime() > System.currentTimeMillis();
    }

    /** The stored fault offer, or null. */
    public static FaultBean getFaultBean() {
        String json = kv().getValue(KEY_FAULT, "");
        if (json == null || json.isEmpty()) return null;
        return new Gson().fromJson(json, FaultBean.class);
    }

    public static void setFaultBean(FaultBean bean) {
        if (bean == null) kv().remove(KEY_FAULT);
        else kv().putValue(KEY_FAULT, new Gson().toJson(bean));
    }
}
