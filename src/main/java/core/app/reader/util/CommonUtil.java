package core.app.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evveza.common.util.Util;

import java.lang.reflect.Type;

import app.config2.AppInfo;

/** The main screen's shortcuts to links, JSON, the app's identity and the window. */
public final class CommonUtil {
    static final String BOOK_DETAIL_ACTIVITY = "com.evveza.adreader.ui.bookdetail.BookDetailActivity";

    private CommonUtil() {
    }

    /** The device's identity for the logs. */
    public static final class DeviceInfo {
        public String getDeviceId() {
            return AppInfo.getDeviceId();
        }
    }

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static String formatNow(String pattern) {
        return Util.Time.millis2String(System.currentTimeMillis(), pattern);
    }

    /** A server answer's data as the type (null when it does not parse). */
    public static <T> T fromJson(Object data, Class<T> type) {
        try {
            return AppInfo.fromJson(data, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonType(Object data, Type type) {
        try {
            return AppInfo.fromJson(data, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return AppInfo.getBoolean(key, defaultValue);
    }

    public static String getChannelId() {
        return AppInfo.getChannelName();
    }

    public static String getVersionName() {
        return AppInfo.getVersionName();
    }

    public static boolean isNotificationEnabled(Context context) {
        return AppInfo.isNotificationEnabled(context);
    }

    /** Digits only (and at least one). */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9]+");
    }

    /** Opens an app link or web page (title, trace where it was tapped); false when it leads nowhere. */
    public static boolean handleJump(Context context, String url, String title, String trace) {
        return AppInfo.openUrl(context, url, title == null ? "" : title, trace == null ? "" : trace);
    }

    /** Opens the exit recommendation's link (the trace marks it as from the exit popup). */
    public static boolean handleExitJump(Context context, String url, String title, String trace) {
        return handleJump(context, url, title, TextUtils.isEmpty(trace) ? "5005" : trace);
    }

    /** Opens a book's detail page. */
    public static void openBookDetail(Activity activity, boolean tmpBook, int bookId, int chapterId, String trace) {
        if (activity == null || bookId <= 0) return;
        Intent intent = new Intent().setClassName(activity, BOOK_DETAIL_ACTIVITY);
        StringBuilder info = new StringBuilder("book_id=").append(bookId);
        if (chapterId > 0) info.append("&chapterId=").append(chapterId);
        if (!TextUtils.isEmpty(trace)) info.append("&trace=").append(trace);
        intent.putExtra("KEY_BOOK_INFO", info.toString());
        intent.putExtra("keyIsTmpBook", String.valueOf(tmpBook));
        activity.startActivity(intent);
    }

    public static void setNavigationBarColor(int colorRes, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
