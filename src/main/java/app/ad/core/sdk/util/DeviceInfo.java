package app.ad.core.sdk.util;

<<<<<<< HEAD
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evveza.adreader.activity.EvveZaApplication;

import app.config2.AppInfo;

/**
 * Device identifiers the ad tracking links carry (the app's own ids come from AppInfo).
 */
public final class DeviceInfo {
=======
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import sh.ad.config.AdSdk;

/**
 * The device ids the DSP tracking macros carry. IMEI and MAC cannot be read by apps on current
 * Android, so they are empty and their macros stay unfilled.
 */
public final class DeviceInfo {
    private static String androidId;
>>>>>>> ads

    private DeviceInfo() {
    }

<<<<<<< HEAD
    public static String getAndroidId() {
        return AppInfo.getAndroidId();
    }

    public static String getImei() {
        return AppInfo.getImei();
    }

    public static String getOaid() {
        return AppInfo.getOaid();
    }

    /** The Wi-Fi MAC address as the system reports it ("" when unknown). */
    @SuppressWarnings("deprecation")
    public static String getMac() {
        Context context = EvveZaApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
=======
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (androidId == null) {
            Context context = AdSdk.getAppContext();
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = id == null ? "" : id;
        }
        return androidId;
    }

    public static String getImei() {
        return "";
    }

    public static String getOaid() {
        return AdSdk.getOaidValue();
    }

    public static String getMac() {
        return "";
>>>>>>> ads
    }
}
