package app.config2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.config.AppConfig;
import app.core.reader.util.JsonUtil;
import app.core.reader.ui.scheme.SchemeHandler;
import app.main.common.util.manager.ChannelInfo;
import app.main.service.UserManager;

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

    /**
     * Opens the system settings page that action names (for example the app's notification
     * settings or the list of applications), for this app where the page takes a package. When
     * the system has no such page, this app's details page opens instead.
     */
    public static void startActivityByAction(Context context, String action) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(details);
        }
    }

    /** Reward videos come from the ad SDK, which is started only after the privacy consent. */
    public static boolean canShowRewardVideo() {
        return AppConfig.INSTANCE.isPrivacyAgreed();
    }

    public static int dp2px(float dp) {
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** URL-encodes a query value (UTF-8); null gives "". */
    public static String encode(String value) {
        return JsonUtil.encodeParam(value);
    }

    /** Undoes encode; text that is not validly encoded is returned as it is. */
    public static String decodeParam(String value) {
        if (value == null) return "";
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** The first max characters of text, with "…" when it was longer; null gives "". */
    public static String truncate(String text, int max) {
        if (text == null) return "";
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }

    /**
     * A book intro for a short text view: line breaks, tabs and runs of (also full-width) spaces
     * become one space, ends trimmed; null gives "".
     */
    public static String formatIntro(String intro) {
        if (intro == null) return "";
        return intro.replaceAll("[\\s\u3000]+", " ").trim();
    }

    /** String.valueOf, but "" for null. */
    public static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A word count in units of 10,000 with one decimal, e.g. 123456 gives "12.3". */
    public static String formatWordCount(int words) {
        return String.format(Locale.ROOT, "%.1f", words / 10000f);
    }

    public static void setStatusBarColor(int colorRes, Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * A landing link's bookInfo ("x<;>bookId<;>chapterId<;>..."), sent Base64-encoded (URL-safe or
     * plain); "" for none, and text that is not Base64 as it is.
     */
    public static String decodeBookInfo(String value) {
        if (TextUtils.isEmpty(value)) return "";
        String text = value.trim();
        if (!text.matches("[A-Za-z0-9+/_-]+=*")) return text;
        try {
            return new String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Before a landing link opens its book: a tourist's earlier reading preference (the stored sex) is
     * dropped, so the default is filled in again; a signed-in account keeps its own.
     */
    public static void clearOldData() {
        if (UserManager.INSTANCE.getUser() != null) return;
        AppPrefs.removeKey(AppPrefs.sexTypeKey);
        AppPrefs.removeKey("noSex");
    }

    /**
     * Opens an app link (evveza://...) or a web page; title is the page's title, trace where the
     * link was tapped. Returns false when the link leads nowhere.
     */
    public static boolean openUrl(Context context, String url, String title, String trace) {
        return SchemeHandler.open(context, url, title, trace);
    }

    /** Opens a link as openUrl does; level is how many pages deep the link was tapped (statistics). */
    public static boolean jumpToUrl(Activity activity, String url, String title, String trace, int level) {
        return openUrl(activity, url, title, trace);
    }

    /**
     * Opens the reader on the book (by class name), at chapterId when it is not 0; tmpBook marks a
     * book that is not on the shelf. A book not on the shelf is shelved first (as the main screen
     * opens a book it is handed), then read.
     */
    public static void openReader(Activity activity, boolean tmpBook, int bookId, int chapterId, String trace) {
        if (activity == null) return;
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("keyBookId", String.valueOf(bookId));
        if (chapterId != 0) intent.putExtra("keyChapterId", String.valueOf(chapterId));
        intent.putExtra("keyIsTmpBook", String.valueOf(tmpBook));
        intent.putExtra("keyIsTmpBookTrace", trace == null ? "" : trace);
        if (BookShelfRepository.getInstance().isInShelf(bookId)) {
            activity.startActivity(intent);
            return;
        }
        ShelfApi.instance().getBookDetailAddToBookShelf(activity, String.valueOf(bookId), intent.getStringExtra("keyChapterId"),
                (code, book) -> YYHandler.getInstance().runOnUi(() -> {
                    if (code == 0 && !activity.isFinishing()) activity.startActivity(intent);
                }));
    }

    /** Starts the activity with the extras, each as its text (the screens read them with getStringExtra). */
    public static void startActivity(Activity activity, Class<?> target, Map<String, Object> extras) {
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), stringOf(e.getValue()));
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Starts the target activity with every extra as its text (booleans "true"/"false"), the form
     * those screens read.
     */
    public static void openPage(Activity activity, Class<?> target, Map<String, Object> extras) {
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), stringOf(e.getValue()));
            }
        }
        activity.startActivity(intent);
    }

    /** Whole days from the epoch to millis. */
    public static int millisToDayCount(long millis) {
        return (int) (millis / (24L * 60 * 60 * 1000));
    }

    /** Auto paging was bought with coins (kept per account); VIP users have it anyway. */
    public static boolean isAutoPageUnlocked() {
        return getBoolean("auto_page_unlocked_" + AppPrefs.getUserId(), false);
    }

    public static void unlockAutoPage() {
        putBoolean("auto_page_unlocked_" + AppPrefs.getUserId(), true);
    }

    /** The reading screen follows the system brightness again. */
    public static void setSystemBrightness(Context context) {
        setWindowBrightness(context, android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /** The screen's window brightness, 0..1 (BRIGHTNESS_OVERRIDE_NONE: the system's); only an activity has a window. */
    public static void setWindowBrightness(Context context, float brightness) {
        if (!(context instanceof Activity)) return;
        android.view.Window window = ((Activity) context).getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }
}
