package core.app.settings.store;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

/** The cash sign-in popup shows at most once a day per user. */
public final class CashSignHelper {
    private CashSignHelper() {
    }

    /** True (and today is recorded) when it was not yet shown to the user today. */
    public static boolean canShow(String userId) {
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        String key = "key_cash_sign_shown_" + (userId == null ? "" : userId);
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(kv.getValue(key, ""))) {
            return false;
        }
        kv.putValue(key, today);
        return true;
    }
}
