/*
 * Holds whichever identifier backend can be created: an IdProviderImpl, or a notification-manager
 * object as a fallback. On other API levels the fallback is used only if the IdProviderImpl
 * constructor throws. If both fail, both fields stay null. InstanceHolder creates one shared
 * instance when that class is first used.
 */
package app.oaid.provider;

import android.app.OplusNotificationManager;
import android.os.Build;

import com.android.id.impl.IdProviderImpl;

import app.log.LogUtil;

/**
 * oaid provider
 */
public class OaidProviderHolder {
    public IdProviderImpl provider = null;
    public OplusNotificationManager notificationManager = null;

    public OaidProviderHolder() {
        // API 31 and 32 skip IdProviderImpl and use the notification manager
        if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) {
            initNotificationManager();
        } else {
            // Error is caught as well as Exception, so a class failing to load at runtime also
            // leads to the fallback.
            try {
                provider = new IdProviderImpl();
            } catch (Error | Exception e) {
                LogUtil.logMessage("1084: " + (e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage()));
                initNotificationManager();
            }
        }
    }

    public static class InstanceHolder {
        public static final OaidProviderHolder instance = new OaidProviderHolder();
    }

    public final void initNotificationManager(){
        try {
            notificationManager = new OplusNotificationManager();
        } catch (Error | Exception e) {
            // ignored
        }
    }
}
