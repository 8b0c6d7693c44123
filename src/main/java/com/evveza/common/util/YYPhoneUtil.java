package com.evveza.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Device facts sent with requests.
 */
public final class YYPhoneUtil {

    private YYPhoneUtil() {
    }

    /**
     * The system HTTP user agent with the app's package and the given tag (channel or version)
     * appended, for example "Dalvik/2.1.0 (Linux; U; Android 15; Pixel Build/AP3A) com.evveza.adreader/1.0".
     */
    public static String getUserAgent(Context context, String appTag) {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        StringBuilder ua = new StringBuilder(agent);
        if (context != null) {
            ua.append(' ').append(context.getPackageName());
            if (!TextUtils.isEmpty(appTag)) {
                ua.append('/').append(appTag);
            }
        } else if (!TextUtils.isEmpty(appTag)) {
            ua.append(' ').append(appTag);
        }
        return ua.toString();
    }
}
