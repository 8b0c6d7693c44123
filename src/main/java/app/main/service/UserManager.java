package app.main.service;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import app.reader.user.model.UserInfo;

/**
 * Holds the signed-in account and keeps it in the key-value store, so it survives a restart.
 */
public class UserManager {
    public static final UserManager INSTANCE = new UserManager();
    private static final String USER_KEY = "user_info";

    private volatile UserInfo user;
    private volatile boolean loaded;

    private UserManager() {
    }

    /** The account, loaded from storage on first use; null when nobody has signed in. */
    public UserInfo getUser() {
        if (!loaded) {
            Context context = EvveZaApplication.getContext();
            if (context == null) return null;
            refresh(context);
        }
        return user;
    }

    /** Replaces the account and stores it; null signs out. */
    public synchronized void saveUser(UserInfo userInfo) {
        user = userInfo;
        loaded = true;
        DefaultKV.getInstance(EvveZaApplication.getContext())
                .putValue(USER_KEY, userInfo == null ? null : new Gson().toJson(userInfo));
    }

    /** Reads the stored account through the given context, without changing the held one. */
    public UserInfo loadUser(Context context) {
        String json = DefaultKV.getInstance(context).getValue(USER_KEY, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Reloads the held account from storage. */
    public synchronized void refresh(Context context) {
        user = loadUser(context);
        loaded = true;
    }
}
