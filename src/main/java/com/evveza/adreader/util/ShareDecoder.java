package com.evveza.adreader.util;

import android.content.Context;

import app.config2.AppInfo;

/**
 * Reads the source parameter of a shared reading link ("channel=..&userId=.."), which the share
 * page sends Base64-encoded.
 */
public final class ShareDecoder {
    private ShareDecoder() {
    }

    /** The decoded source; "" for none, and text that is not Base64 as it is. */
    public static String decode(Context context, String source) {
        return AppInfo.decodeBookInfo(source);
    }
}
