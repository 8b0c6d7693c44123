package app.context;

import android.content.Context;

/**
 * The application's context, for code that is handed none: the framework's current Application.
 */
public final class AppContextProvider {

    /**
     * Returns null when no Application runs in this process (plain JVM, or before the framework
     * created it).
     */
    public static Context getContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return application instanceof Context ? (Context) application : null;
        } catch (Exception e) {
            return null;
        }
    }
}
