package sh.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide facts the ad code needs: the application context, this run's request id, the
 * device's advertising id (OAID) once known, and whether this is the app's first launch.
 */
public final class AdSdk {
    private static final String PREFS = "ad_sdk";
    private static final String KEY_LAUNCHED = "launched";
    private static final String REQUEST_ID = UUID.randomUUID().toString().replace("-", "");

    private static Context appContext;
    private static Boolean firstLaunch;
    private static String oaid = "";

    private AdSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application context: the one given to init, else the running application's. */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    /** One id per process run, sent with the ad requests of this run. */
    public static String getRequestId() {
        return REQUEST_ID;
    }

    public static String getOaidValue() {
        return oaid;
    }

    public static void setOaidValue(String value) {
        oaid = value == null ? "" : value;
    }

    /** True during the first run after install; the answer is fixed on the first call. */
    public static boolean isFirstLaunch() {
        if (firstLaunch == null) {
            Context context = getAppContext();
            if (context == null) return false;
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
            prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
        }
        return firstLaunch;
    }

    private static final Set<Integer> lockedChapters = ConcurrentHashMap.newKeySet();

    /** The reading engine tells a chapter is locked (paid, not bought or unlocked yet) or readable. */
    public static void setChapterLocked(int chapterId, boolean locked) {
        if (locked) lockedChapters.add(chapterId);
        else lockedChapters.remove(chapterId);
    }

    /** True when start <= end and no chapter id from start to end is locked. */
    public static boolean isChapterUnlocked(int start, int end) {
        if (start > end) return false;
        for (Integer id : lockedChapters) {
            if (id >= start && id <= end) return false;
        }
        return true;
    }
}
