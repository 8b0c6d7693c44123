package app.ad.core.sdk.util;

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

    private DeviceInfo() {
    }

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
    }
}
