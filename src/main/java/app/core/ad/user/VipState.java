package app.core.ad.user;

import android.content.Context;

import com.evveza.common.database.DefaultKV;

import sh.ad.config.AdSdk;

/**
 * The end of the VIP time an activity prize gave (the server's prize answer sets it), kept across
 * runs. getVipEndTime is 0 once that time has passed.
 */
public final class VipState {
    private static final String KEY_ACT_VIP_END = "key_act_vip_end_time";

    private VipState() {
    }

    public static void setActVipEndTime(long endTimeMillis) {
        Context context = AdSdk.getAppContext();
        if (context != null) DefaultKV.getInstance(context).putValue(KEY_ACT_VIP_END, endTimeMillis);
    }

    /** The activity VIP's end (epoch ms) while it lasts, else 0. */
    public static long getVipEndTime() {
        Context context = AdSdk.getAppContext();
        if (context == null) return 0;
        long end = DefaultKV.getInstance(context).getValue(KEY_ACT_VIP_END, 0L);
        return end > System.currentTimeMillis() ? end : 0;
    }
}
