/*
 * Holds process-wide device state in static fields and reads the Android secure-settings device
 * identifier lazily, caching it so the settings lookup runs once per cached value.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import okhttp3.MediaType;

/**
 * 设备信息
 */
public final class DeviceInfo
{

    public static Context context;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


    public static String cachedId;

    public static String cachedAppId;
    public static String androidId;

    @SuppressLint("HardwareIds")
    public static String getAndroidId()
    {
        // context must be assigned before the first call, since the lookup dereferences it; a null
        // result is then cached as an empty string, so callers never receive null.
        if (androidId == null)
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null)
        {
            androidId = "";
        }
        return androidId;
    }

}
