package app.config2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import java.lang.reflect.Type;
import java.util.UUID;

import app.bi.AppPrefs;
import app.core.reader.util.JsonUtil;
import app.main.common.util.manager.ChannelInfo;

/**
 * The app's and device's identity (package, version, device ids, user agent) and typed access
 * to the app's key-value store.
 */
public class AppInfo {

    private static Context app() {
        return EvveZaApplication.getContext();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return DefaultKV.getInstance(context).getValue(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(app(), key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        DefaultKV.getInstance(app()).putValue(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return DefaultKV.getInstance(app()).getValue(key, defaultValue);
    }

    public static void putString(String key, String value) {
        DefaultKV.getInstance(app()).putValue(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return DefaultKV.getInstance(app()).getValue(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        DefaultKV.getInstance(context).putValue(key, value);
    }

    public static String toJson(Object value) {
        return JsonUtil.toJson(value);
    }

    /** See JsonUtil.fromJson: a JSON string or an answer's parsed data; null when it does not fit. */
    public static <T> T fromJson(Object data, Type type) {
        return JsonUtil.fromJson(data, type);
    }

    public static <T> T fromJson(Object data, Class<T> type) {
        return JsonUtil.fromJson(data, type);
    }

    /** The built-in book this build ships with (see ChannelInfo), "" when none. */
    public static String getBuiltinBookName(Context context) {
        return ChannelInfo.getInstance().getBuiltinBook();
    }

    /**
     * The device id the app reports: made once (a random UUID without dashes) and kept, since
     * hardware ids are not readable on current Android.
     */
    public static synchronized String getDeviceId() {
        String id = AppPrefs.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppPrefs.saveDeviceId(id);
        }
        return id;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id (OAID) a device id service has stored; "" when there is none. */
    public static String getOaid() {
        return getString("oaid", "");
    }

    /** The IMEI is not readable by apps on current Android: always "". */
    public static String getImei() {
        return "";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static int getVersionCode() {
        return getVersionCode(app());
    }

    public static String getVersionName() {
        String name = packageInfo(app()).versionName;
        return name == null ? "" : name;
    }

    /** The version the server and BI reports are sent: the version name. */
    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static String getAppName() {
        return app().getApplicationInfo().loadLabel(app().getPackageManager()).toString();
    }

    /** The install channel's id, "" for a build without one. */
    public static String getChannelName() {
        return ChannelInfo.getInstance().getChannelId();
    }

    /** The system's web user agent with the app's name and version added. */
    public static String getUserAgent(Context context) {
        String system = System.getProperty("http.agent", "");
        return system + " " + context.getPackageName() + "/" + packageInfo(context).versionName;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
