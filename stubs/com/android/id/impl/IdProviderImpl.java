package com.android.id.impl;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the device's id provider (com.android.id.impl.IdProviderImpl, a ROM service): each
 * id is a stable UUID made from its kind and the caller's package name.
 */
public class IdProviderImpl {
    public String getOAID(Context context) {
        return id("oaid", context);
    }

    public String getVAID(Context context) {
        return id("vaid", context);
    }

    public String getAAID(Context context) {
        return id("aaid", context);
    }

    private static String id(String kind, Context context) {
        return UUID.nameUUIDFromBytes((kind + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
