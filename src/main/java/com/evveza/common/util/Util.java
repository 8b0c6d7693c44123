/*
 * Groups small static helpers in nested classes. Gson wraps one shared Gson instance and turns
 * parse failures into null. Network checks the active connection, and Time formats and parses
 * dates with the default locale and describes durations. Size converts dp using the system
 * density, App toggles the status bar icon colour, and Device derives sleep time from two system
 * clocks. Helpers that need a context but take none use the application's.
 */
package com.evveza.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

import com.evveza.adreader.activity.EvveZaApplication;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers grouped by subject: JSON, network state, time, sizes, the window and the
 * device.
 */
public class Util {

    public static Context getApp() {
        return EvveZaApplication.getContext();
    }

    public static Context getContext() {
        // Returns the same application context as getApp().
        return EvveZaApplication.getContext();
    }

    public static class Gson {
        /**
         * One Gson instance serves every call; Gson's toJson and fromJson may be used from several
         * threads.
         */
        private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

        public static String toJson(Object value) {
            return GSON.toJson(value);
        }

        /** Null for null or text that is not JSON of that type. */
        public static <T> T fromJson(String json, Class<T> type) {
            return fromJson(json, (Type) type);
        }

        public static <T> T fromJson(String json, Type type) {
            if (json == null) return null;
            try {
                // Malformed JSON or JSON that does not fit the type raises a RuntimeException such
                // as JsonSyntaxException. It ends up as null, just like a null input.
                return GSON.fromJson(json, type);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static class Network {
        @SuppressWarnings("deprecation")
        public static boolean isConnected() {
            // Needs the ACCESS_NETWORK_STATE permission. A missing service or no active network
            // yields false.
            ConnectivityManager cm = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Time {
        static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

        public static String millis2String(long millis) {
            return millis2String(millis, DEFAULT_PATTERN);
        }

        public static String millis2String(long millis, String pattern) {
            // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is
            // shared between threads.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }

        public static long string2Millis(String time) {
            return string2Millis(time, DEFAULT_PATTERN);
        }

        /** -1 when time does not match pattern. */
        public static long string2Millis(String time, String pattern) {
            if (time == null) return -1;
            try {
                // parse reads from the start of the text and may leave trailing characters unread,
                // so "2024-01-01 10:00:00xyz" still parses.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
            } catch (ParseException e) {
                return -1;
            }
        }

        /** Midnight (local time) of the day millis falls on. */
        public static long getDayStartTimeMillis(long millis) {
            // Uses the default time zone, so the same millis can map to a different midnight on a
            // device set to another zone.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        /** A duration in minutes as text: "N天", "N小时" or "N分钟" (whole units, largest first). */
        public static String getTimeDesc(int minutes) {
            // Whole days come first: 2880 gives "2天" and 120 gives "2小时". 90 fails both checks and
            // gives "90分钟", and zero or negative values also fall through to minutes.
            if (minutes >= 24 * 60 && minutes % (24 * 60) == 0) return minutes / (24 * 60) + "天";
            if (minutes >= 60 && minutes % 60 == 0) return minutes / 60 + "小时";
            return minutes + "分钟";
        }
    }

    public static class Size {
        public static float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }

        public static int dp2px(float dp) {
            // Adding 0.5 rounds positive values to the nearest pixel: at density 3, 10.2 dp is
            // 30.6 + 0.5, which truncates to 31.
            return (int) (dp * getDensity() + 0.5f);
        }

        public static int getScreenWidth() {
            // Unlike getDensity, this reads the application's resources rather than the system's.
            return getApp().getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static class App {
        /** Dark status bar icons on a light bar (light = true), or light icons. */
        public static void setStatusBarLightMode(Activity activity, boolean light) {
            View decor = activity.getWindow().getDecorView();
            // Read, change one bit, write back, so the other system UI flags already on the decor
            // view are kept.
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static class Device {
        /** How long the device has slept since boot: elapsed time minus uptime, in ms. */
        public static long getSleepDuration() {
            // uptimeMillis stops while the device is in deep sleep and elapsedRealtime does not,
            // so their gap is the time spent asleep since boot.
            return SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
        }
    }
}
