package app.config2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks for installed apps, keeps the screen on while reading, and formats the dates the app's
 * daily records are keyed by.
 */
public class AppInstallChecker {

    private static volatile boolean busy;

    /** True while an app install is being checked: screens then open nothing. */
    public static boolean isBusy() {
        return busy;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Before an account request (code, login, binding): closes the soft keyboard of the screen's
     * focused input, so the progress and the answer are not hidden behind it.
     */
    public static void check(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** String.format in the root locale, so keys do not depend on the device's language. */
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public static class DateFormatter {
        /** Today as "yyyy-MM-dd": the key of every once-a-day record. */
        public static String today() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        }

        public static String getToday() {
            return today();
        }

        /** Now as "yyyy-MM-dd HH:mm:ss". */
        public static String currentTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        }

        /** A countdown in milliseconds as "HH:mm:ss" (negative counts as 0). */
        public static String formatCountdown(long millis) {
            long seconds = Math.max(0, millis) / 1000;
            return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
    }

    /** The listen-book voice is on the device: the Baidu voice file of the chosen tone exists. */
    public static boolean isSpeechInstalled(Context context) {
        String tone = app.bi.AppPrefs.getSupportedSpeechTone();
        if (tone == null || tone.isEmpty()) return false;
        java.io.File file = new java.io.File(tone);
        if (!file.isAbsolute()) file = new java.io.File(context.getFilesDir(), tone);
        return file.isFile();
    }
}
