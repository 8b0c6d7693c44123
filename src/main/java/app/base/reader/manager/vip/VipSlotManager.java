package app.base.reader.manager.vip;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Which of the reading menu's VIP banners shows next: the menu shows the stored slot and stores
 * the following one, so each opening shows the next offer (kept across starts).
 */
public class VipSlotManager {
    static final String KEY_SLOT = "read_menu_vip_slot";
    private static final VipSlotManager instance = new VipSlotManager();

    public static VipSlotManager getInstance() {
        return instance;
    }

    public int getCurrentIndex() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_SLOT, 0);
    }

    public void setCurrentIndex(int index) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_SLOT, index);
    }
}
