package app.core.reader.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * JSON conversion and typed access to the app's key-value store (DefaultKV) for the app's
 * preference classes.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Converts data to type: a JSON string, or an answer's parsed data (maps, lists, values).
     * Null, blank or unparseable data gives null.
     */
    public static <T> T fromJson(Object data, Type type) {
        if (data == null) return null;
        try {
            if (data instanceof String) {
                if (((String) data).trim().isEmpty()) return null;
                return GSON.fromJson((String) data, type);
            }
            JsonElement tree = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            return GSON.fromJson(tree, type);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            return null;
        }
    }

    public static <T> T fromJson(Object data, Class<T> type) {
        return fromJson(data, (Type) type);
    }

    /** URL-encodes a query value (UTF-8); null gives "". */
    public static String encodeParam(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Now, formatted with pattern (e.g. "yyyy-MM-dd"). */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * The suffix of keys whose values belong to one app version (red dots): the version name, so
     * an update shows them again.
     */
    public static String getKeySuffix() {
        Context context = EvveZaApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    public static String getString(String key, String defaultValue) {
        return kv().getValue(key, defaultValue);
    }

    public static void putString(String key, String value) {
        kv().putValue(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return kv().getValue(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        kv().putValue(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return kv().getValue(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        kv().putValue(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return kv().getValue(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        kv().putValue(key, value);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return kv().getValue(key, defaultValue == null ? new HashSet<>() : defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        kv().putValue(key, value);
    }

    public static void remove(String key) {
        kv().remove(key);
    }
}
