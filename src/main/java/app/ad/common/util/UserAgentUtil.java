package app.ad.common.util;

import android.text.TextUtils;

/**
 * The user agent the ad tracking requests send: the system's HTTP agent.
 */
public final class UserAgentUtil {
    private static final String FALLBACK = "Dalvik/2.1.0 (Linux; U; Android)";

    private UserAgentUtil() {
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return TextUtils.isEmpty(agent) ? FALLBACK : agent;
    }
}
