package lib.app.common.sign;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** Whether the cash sign-in (sign for withdrawable cash) is on for a user; the sign config sets it. */
public final class SignCashSwitch {
    static final String KEY_PREFIX = "sign_cash_switch_";

    private SignCashSwitch() {
    }

    public static boolean isEnabled(String userId) {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_PREFIX + userId, false);
    }

    public static void setEnabled(String userId, boolean enabled) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_PREFIX + userId, enabled);
    }
}
