package app.core.read.ui.page;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Settings of the reading page kept across sessions: whether ads may be shown to VIP readers
 * (the server's VIP-ad switch; off unless it was turned on).
 */
public final class ReadPageManager {
    static final String KEY_VIP_AD = "key_read_page_vip_ad_allowed";
    private static final ReadPageManager INSTANCE = new ReadPageManager();

    private ReadPageManager() {
    }

    public static ReadPageManager getInstance() {
        return INSTANCE;
    }

    public boolean isVipAdAllowed() {
        Context context = EvveZaApplication.getContext();
        return context != null && DefaultKV.getInstance(context).getValue(KEY_VIP_AD, false);
    }

    public void setVipAdAllowed(boolean allowed) {
        Context context = EvveZaApplication.getContext();
        if (context != null) DefaultKV.getInstance(context).putValue(KEY_VIP_AD, allowed);
    }
}
