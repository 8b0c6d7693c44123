package app.core.base.biz.vip;

import app.bi.AppPrefs;
import app.core.reader.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the parts of the app that change with VIP (ads, locks) when the user's VIP becomes
 * active. It grants nothing: AppPrefs decides from the stored end time.
 */
public class VipManager {
    private static final VipManager instance = new VipManager();

    public interface VipListener {
        void onVipActive();
    }

    private final List<VipListener> listeners = new ArrayList<>();

    public static VipManager getInstance() {
        return instance;
    }

    public synchronized void addListener(VipListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeListener(VipListener listener) {
        listeners.remove(listener);
    }

    public void onVipActive() {
        List<VipListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (VipListener l : copy) l.onVipActive();
    }

    static final String KEY_VIP_SEEN_ACTIVE = "vip_seen_active";

    /**
     * The VIP-end notice due now: 1 once after a VIP this device saw active has ended, else 0.
     * Seeing the VIP active arms it again.
     */
    public int getEndDialogType() {
        if (AppPrefs.isVipActive()) {
            JsonUtil.putBoolean(KEY_VIP_SEEN_ACTIVE, true);
            return 0;
        }
        if (JsonUtil.getBoolean(KEY_VIP_SEEN_ACTIVE, false)) {
            JsonUtil.putBoolean(KEY_VIP_SEEN_ACTIVE, false);
            return 1;
        }
        return 0;
    }
}
