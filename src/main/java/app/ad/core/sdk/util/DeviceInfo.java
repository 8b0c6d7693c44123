package app.ad.core.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evveza.adreader.activity.EvveZaApplication;

import app.config2.AppInfo;

/**
 * Device identifiers the ad tracking links carry (the app's own ids come from AppInfo).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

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
    }
}
