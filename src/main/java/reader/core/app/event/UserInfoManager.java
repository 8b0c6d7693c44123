package reader.core.app.event;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.UserApi;

/**
 * Keeps the signed-in user's server-side state (VIP terms) current after a login.
 */
public final class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the VIP terms of the user (UserApi stores them); nothing for an empty user id. */
    public void update(String userId) {
        Context context = EvveZaApplication.getContext();
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        UserApi.instance().getUserVipInfo(context, 0, null);
    }
}
