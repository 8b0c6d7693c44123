package app.ad.core.sdk.util;

import android.util.Base64;

/**
 * Encodes bytes for a URL: URL-safe Base64 without padding or line breaks.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
